/* Stand-in for the host platform's receivable sync base: plain hooks and the host's flow. */
package kd.ebg.note.business.noteReceivable.atomic;

import java.util.List;

import kd.ebg.egf.common.connection.BankConnection;
import kd.ebg.note.business.PackerUtil.PackerUtil;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public abstract class AbstractQueryNoteReceivableImpl {

    public String pack(BankNoteReceivableRequest request, String requestStr) {
        return null;
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responStr) {
        return null;
    }

    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    public boolean isPackerAuto() {
        return false;
    }

    public String getStructIdPacker() {
        return null;
    }

    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String responStr) throws Exception {
        return parse(request, responStr);
    }

    public List<NoteReceivableInfo> doBiz(BankNoteReceivableRequest request) throws Exception {
        String requestStr = isPackerAuto()
                ? PackerUtil.packerInfo(request.getNoteReceivableInfos().get(0), getStructIdPacker())
                : pack(request, null);
        return parserUtil(request, BankConnection.send(requestStr));
    }
}
