/*
 * Parses a bank XML response for a payable note registration into note fields and a payment state
 * on the request's infos. After the AAAAAAA status gate, it copies the bill status, circulation
 * flag, split range and, when present, the bill number onto the first info. It then derives a
 * stage from that info's autoAccept and autoReceive flags, and that stage decides how pbcPcsStat
 * becomes a payment state.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.payable.register;

import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.business.notePayable.atomic.codeless.CodeLessAbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.util.NoteStatusUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

public class CodelessQueryRegisterImpl extends CodeLessAbstractQueryNotePayableImpl  {

    public int getBatchSize() {
        return 0;
    }

    public String getDeveloper() {
        return "hhm";
    }

    public String getBizCode() {
        return "DLFETSYN_REGISTER";
    }

    public String getBizDesc() {
        return null;
    }

    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String responStr) {
        List<NotePayableInfo> infos =request.getNotePayableInfoList();
        // Requires a non-empty list; all flags and fields come from this first entry.
        NotePayableInfo info=infos.get(0);
        Element root = JDomUtils.string2Root(responStr, RequestContextUtils.getCharset());
        String status = root.getChildTextTrim("status");

        // Any other status marks the whole list UNKNOWN and returns before the stage logic runs.
        if (!"AAAAAAA".equals(status)) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, status, "");
            return infos;
        }
        String pbcPcsStat = root.getChildText("pbcPcsStat");
        String pbcPcsStatNm = root.getChildText("pbcPcsStatNm");
        //电票号码ID
        String fixBillPkgid=root.getChildTextTrim("fixBillPkgid");
        //可拆分范围
        String fixSubBillRng=root.getChildTextTrim("fixSubBillRng");
        //票据状态
        String billStat=root.getChildTextTrim("billStat");
        //流通标志
        String fixCrclFlag=root.getChildTextTrim("fixCrclFlag");

        info.setNoteStatus(billStat);
        info.setCirStatus(fixCrclFlag);
        info.setSubRange(fixSubBillRng);
        // A missing or empty fixBillPkgid leaves the existing bill number in place instead of
        // clearing it.
        if(StringUtils.isNotEmpty(fixBillPkgid)) {
            info.setBillNo(fixBillPkgid);
        }

        //根据自动承兑、自动收票标志确定阶段
        String stage="";
        // autoAccept/autoReceive 0/0 gives stage 1, 1/0 gives 2 and 1/1 gives 3; any other pair,
        // such as 0/1 or a null flag, leaves stage as an empty string and takes the else branch
        // below.
        if("0".equals(info.getAutoAccept())&&"0".equals(info.getAutoReceive())){
            stage="1";
        }else if("1".equals(info.getAutoAccept())&&"0".equals(info.getAutoReceive())) {
            stage="2";
        }else if("1".equals(info.getAutoAccept())&&"1".equals(info.getAutoReceive())) {
            stage="3";
        }
        if("1".equals(stage)) {
            // In stage 1, A03 is SUCCESS; A04, A06, A09 and A11 are FAIL; everything else is
            // SUBMITED.
            if("A03".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, pbcPcsStat, pbcPcsStatNm);
            }else if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }else{
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, pbcPcsStat, pbcPcsStatNm);
            }
        }else {
            NoteStatusUtils.parseOldNoteStatus(infos, stage);
            // This check runs after parseOldNoteStatus, so any of these four codes overrides the
            // state that call leaves with FAIL.
            if("A04".equals(pbcPcsStat)||"A06".equals(pbcPcsStat)||"A09".equals(pbcPcsStat)||"A11".equals(pbcPcsStat)) {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, pbcPcsStat, pbcPcsStatNm);
            }
        }

        // Every path past the status gate returns the same list, with the first info updated in
        // place.
        return infos;
    }
}
