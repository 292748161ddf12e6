/* Stand-in for the host platform's note detail pretreatment: names the class that serves a query type. */
package kd.ebg.note.business.noteDetail.atomic;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

public abstract class AbstractNoteDetailPretreatImpl {

    protected abstract String getPreClass();

    protected abstract String getReplyClass();

    protected abstract String getHoldClass();

    protected abstract String getInfoClass();

    public abstract EBBankDetailResponse doBiz(BankNoteDetailRequest bankNoteDetailRequest);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract boolean match(NoteDetailRequest noteDetailRequest);

    public String getImplClass(NoteDetailRequest noteDetailRequest) {
        String queryType = noteDetailRequest.getBody().getQueryType();
        switch (queryType) {
            case "reply":
                return getReplyClass();
            case "hold":
                return getHoldClass();
            case "info":
                return getInfoClass();
            default:
                throw new IllegalArgumentException("queryType " + queryType);
        }
    }
}
