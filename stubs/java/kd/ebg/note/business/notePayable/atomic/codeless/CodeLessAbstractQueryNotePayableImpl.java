/* Stand-in for the host platform's codeless payable sync base: packs by the struct named by getBizCode(). */
package kd.ebg.note.business.notePayable.atomic.codeless;

import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;

public abstract class CodeLessAbstractQueryNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public boolean isPackerAuto() {
        return true;
    }

    @Override
    public String getStructIdPacker() {
        return getBizCode();
    }
}
