/*
 * Parses a bank XML response for receivable-note operations into note fields and a payment state
 * on the request's receivable infos. parserUtil first checks the top-level status for AAAAAAA. It
 * then copies the bill status, circulation flag and split range onto the first info. It maps
 * pbcPcsStat to SUCCESS, FAIL or SUBMITED using rules chosen by that info's sub-business type, and
 * applies the result to the whole list. Unlike the payable query, isParserAuto here returns false.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.receivable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;

public class QueryReceive extends AbstractQueryNoteReceivableImpl {
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String requestStr) {
        return null;
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String responStr) {
        return null;
    }

    public int getBatchSize() {
        return 0;
    }

    public String getDeveloper() {
        return "hhm";
    }

    public String getBizCode() {
        return "DLFETSYN_R";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("新电票应收同步。", "QueryReceive_0", "ebg-note-banks-citic-dc",new Object[]{});
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    public boolean isPackerAuto() {
        return true;
    }

    public boolean isParserAuto() {
        return false;
    }

    public String getStructIdPacker() {
        return "DLFETSYN_R";
    }

    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String responStr) throws Exception {
        List<NoteReceivableInfo> infos =request.getNoteReceivableInfos();
        // Requires a non-empty list, since every branch reads the sub-business type from the first
        // entry only.
        NoteReceivableInfo info=infos.get(0);
        Element root = JDomUtils.string2Root(responStr, RequestContextUtils.getCharset());
        String status = root.getChildTextTrim("status");

        if (!"AAAAAAA".equals(status)) {
            // The whole list is marked UNKNOWN, with the raw status as its code, and no note
            // fields are written.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, status, "");
            return infos;
        }
        // Read without trimming, so the equality checks below need the exact code text; a missing
        // element yields null, which falls into each branch's final else.
        String pbcPcsStat = root.getChildText("pbcPcsStat");
        String pbcPcsStatNm = root.getChildText("pbcPcsStatNm");
        //可拆分范围
        String fixSubBillRng=root.getChildTextTrim("fixSubBillRng");
        //票据状态
        String billStat=root.getChildTextTrim("billStat");
        //流通标志
        String fixCrclFlag=root.getChildTextTrim("fixCrclFlag");

        info.setNoteStatus(billStat);
        info.setCirStatus(fixCrclFlag);
        info.setSubRange(fixSubBillRng);
        //不同交易不同处理
        if("note_endorse".equals(info.getSubBizType())||"note_discount".equals(info.getSubBizType())||
                "pledge_note".equals(info.getSubBizType())) {
            //背书，贴现，质押
            if("A05".equals(pbcPcsStat)) {
                // Endorsement, discount and pledge all succeed on A05; A04, A06, A09 and A11 are
                // FAIL, and other codes stay SUBMITED.
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
            //待签收
            if("A01".equals(pbcPcsStat)||"A02".equals(pbcPcsStat)||"A04".equals(pbcPcsStat)) {
                // This check runs after the state is set, so A04 both fails the operation and sets
                // isRefuse to 0; for example, A01 gives SUBMITED with isRefuse 0, and A05 leaves
                // isRefuse untouched.
                info.setIsRefuse("0");
            }
        }else if("present_payment".equals(info.getSubBizType())) {
            //提示付款
            if("A07".equals(pbcPcsStat)) {
                // Presentment for payment succeeds only on A07; A05, which means success for
                // endorsement, stays SUBMITED here.
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }else if("note_cancle".equals(info.getSubBizType())){
            //申请撤票
            if("A11".equals(pbcPcsStat)||"A03".equals(pbcPcsStat)) {
                // For note_cancle, A11 counts as SUCCESS together with A03, so only A04, A06 and
                // A09 are FAIL.
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }else if("note_signin".equals(info.getSubBizType())) {
            //签收
            if("B04".equals(pbcPcsStat)||"B05".equals(pbcPcsStat)) {
                // Sign-in uses B codes only: B04 or B05 is SUCCESS and B07, B08 or B09 is FAIL, so
                // any A code, such as A05, stays SUBMITED.
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("B07".equals(pbcPcsStat)||"B08".equals(pbcPcsStat)||"B09".equals(pbcPcsStat)) {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }
        // An unlisted sub-business type returns with the note fields set but the payment state
        // unchanged.
        return infos;
    }
}
