/*
 * Picks the classes that handle a bill detail query when the request body's isNewECDS value is
 * exactly "0". It names the reply and hold implementations; the remaining hooks return null.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.detail;

import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailPretreatImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * 票据明细查询预处理
 */
public class CodeLessNoteDetailPretreat extends AbstractNoteDetailPretreatImpl {

    //无预处理,查询直接用当前银行账号即可。
    @Override
    protected String getPreClass() {
        return null;
    }

    @Override
    protected String getReplyClass() {
        return CodelessNoteHoldImpl.class.getName();
    }

    @Override
    protected String getHoldClass() {
        // Hold and operable-bill lists are served by CodelessNoteHoldImpl, which also fetches each
        // bill's endorsement sides.
        return CodelessNoteHoldImpl.class.getName();
    }

    @Override
    protected String getInfoClass() {
        return null;
    }

    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest bankNoteDetailRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Only the exact string "0" matches, so a null or any other isNewECDS value makes this
        // pretreatment decline the request.
        return "0".equals(noteDetailRequest.getBody().getIsNewECDS());
    }

}
