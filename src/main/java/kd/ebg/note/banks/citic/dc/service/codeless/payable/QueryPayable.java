/*
 * Turns a bank XML response into note fields and a payment state on the request's payable infos,
 * for the remit_accept, remit_receive, remit_revocation and remit_cancle sub-business types. Only
 * parserUtil does real work. It parses the response with the request charset and stops early
 * unless the top-level status is AAAAAAA. It then copies the bill status, circulation flag and
 * split range onto the first info. It chooses SUCCESS, FAIL or SUBMITED from pbcPcsStat according
 * to that first info's sub-business type, and writes the choice to the whole list.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.payable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

public class QueryPayable extends AbstractQueryNotePayableImpl {
    public String pack(BankNotePayableRequest bankNotePayableRequest, String requestStr) {
        return null;
    }

    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String responStr) {
        return null;
    }

    public int getBatchSize() {
        return 0;
    }

    public String getDeveloper() {
        return "hhm";
    }

    public String getBizCode() {
        return "DLFETSYN";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("应付同步", "QueryPayable_0", "ebg-note-banks-citic-dc",new Object[]{});
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    public boolean isParserAuto() {
        return true;
    }

    public boolean isPackerAuto() {
        return true;
    }

    /**
     * Returns the same code as getBizCode, so the two change together.
     */
    public String getStructIdPacker() {
        return "DLFETSYN";
    }

    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String responStr) {
        List<NotePayableInfo> infos =request.getNotePayableInfoList();
        // An empty list makes infos.get(0) throw IndexOutOfBoundsException; every decision below
        // reads this first entry only.
        NotePayableInfo info=infos.get(0);
        Element root = JDomUtils.string2Root(responStr, RequestContextUtils.getCharset());
        String status = root.getChildTextTrim("status");

        // Any other status, including null from a missing element, marks the whole list UNKNOWN
        // with the raw status as its code and returns before any note field is set.
        if (!"AAAAAAA".equals(status)) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, status, "");
            return infos;
        }
        // pbcPcsStat is read untrimmed, so the comparisons below match only exact text; null
        // equals no code and ends in the final else of its branch.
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
        //不同的交易有不同的处理
        //承兑
        if("remit_accept".equals(info.getSubBizType())) {
            // Example: A05 with billStat CS02 gives SUCCESS with an empty message, while A05 with
            // any other billStat stays SUBMITED; A04, A06, A09 and A11 give FAIL; anything else
            // stays SUBMITED.
            if("A05".equals(pbcPcsStat)) {
                if("CS02".equals(billStat)) {
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, "");
                }else {
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
                }
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }else if("remit_receive".equals(info.getSubBizType())) {
            //票据收妥 承兑 接收
            if("A05".equals(pbcPcsStat)) {
                // Same shape as remit_accept, except that success needs CS03 and the SUCCESS call
                // passes pbcPcsStatNm as the message.
                if("CS03".equals(billStat)) {
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
                }else {
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
                }
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }else if("remit_revocation".equals(info.getSubBizType())||"remit_cancle".equals(info.getSubBizType())) {
            //撤回 注销
            if("A11".equals(pbcPcsStat)||"A03".equals(pbcPcsStat)) {
                // Here A11 counts as SUCCESS alongside A03, while the branches above treat A11 as
                // FAIL.
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }

        // A sub-business type outside these branches returns with the note fields updated but the
        // payment state unchanged.
        return infos;
    }
}
