/* Stand-in for the host platform's payable sync base: plain hooks and the host's flow. */
package kd.ebg.note.business.notePayable.atomic;

import java.util.List;

import kd.ebg.egf.common.connection.BankConnection;
import kd.ebg.note.business.PackerUtil.PackerUtil;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractQueryNotePayableImpl {

    public abstract String getBizCode();

    public String pack(BankNotePayableRequest request, String requestStr) {
        return null;
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responStr) {
        return null;
    }

    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    public boolean isPackerAuto() {
        return false;
    }

    public String getStructIdPacker() {
        return null;
    }

    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String responStr) {
        return parse(request, responStr);
    }

    public List<NotePayableInfo> doBiz(BankNotePayableRequest request) {
        String requestStr = isPackerAuto()
                ? PackerUtil.packerInfo(request.getNotePayableInfoList().get(0), getStructIdPacker())
                : pack(request, null);
        return parserUtil(request, BankConnection.send(requestStr));
    }
}
