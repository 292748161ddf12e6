/*
 * Queries the face and endorsement information of one bill, identified by its bill package id and
 * sub range, and maps the reply into a single Detail. pack sends the account and the two bill
 * identifiers. parse reads the face fields directly under the root and turns the rows of the
 * endorsement list into NoteSidesInfo, keeping only recognised entry types. parserUtil
 * post-processes the base parser's output to set grdBag from the sub range. getSideImpl fetches
 * sorted sides for a list of details through PackerUtil.packerInfo, doBussiness and
 * CodelessNoteInfoImpl.parse.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.business.PackerUtil.PackerUtil;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

import org.jdom2.Element;

/**
 * 票据信息查询实现
 */
public class CodelessNoteInfoImpl extends AbstractNoteDetailImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CodelessNoteInfoImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLFETZFM";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("票面信息查询", "CodelessNoteInfoImpl_0", "ebg-note-banks-citic-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", "DLFETZFM");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "accNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(root, "fixBillPkgid", request.getBody().getNoteNo());
        JDomUtils.addChild(root, "fixSubBillRng", request.getBody().getSubRange());

        String encoding = RequestContextUtils.getCharset();

        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        List<Detail> result = new ArrayList<>(1);

        String encoding = RequestContextUtils.getCharset();
        Element stream = JDomUtils.string2Root(responseStr, encoding);
        String status = stream.getChildTextTrim("status");
        // A status other than AAAAAAA returns an empty list instead of throwing, so callers may
        // get no Detail at all.
        if (!status.equals("AAAAAAA")) {
            return result;
        }
        Detail detail = new Detail();

        // Face fields are direct children of the root here, not row elements as in the hold list.
        // Only the issue date has its dashes removed.
        String issupprDt = stream.getChildTextTrim("issupprDt");
        if (StringUtils.isNotEmpty(issupprDt)) {
            detail.setIssueDate(issupprDt.replaceAll("-", ""));
        }
        String expDt = stream.getChildTextTrim("expDt");
        if (StringUtils.isNotEmpty(expDt)) {
            detail.setDueDate(expDt);
        }

        String fixBillPkgid = stream.getChildTextTrim("fixBillPkgid");
        detail.setNoteNo(fixBillPkgid);
        String fixSubBillRng = stream.getChildTextTrim("fixSubBillRng");
        detail.setSubRange(fixSubBillRng);

        String rmtrNm = stream.getChildTextTrim("rmtrNm");
        detail.setDrawerAccName(rmtrNm);
        String rmtrAccnum = stream.getChildTextTrim("rmtrAccnum");
        detail.setDrawerAccNo(rmtrAccnum);

        String rmtrDepbnkNm = stream.getChildTextTrim("rmtrDepbnkNm");
        detail.setDrawerBankName(rmtrDepbnkNm);
        String rmtrDepbnkBrcode = stream.getChildTextTrim("rmtrDepbnkBrcode");
        detail.setDrawerCnapsCode(rmtrDepbnkBrcode);

        String payeeNm = stream.getChildTextTrim("payeeNm");
        detail.setPayeeAccName(payeeNm);
        String payeeAccNum = stream.getChildTextTrim("payeeAccNum");
        detail.setPayeeAccNo(payeeAccNum);

        String payeeDepbnkNm = stream.getChildTextTrim("payeeDepbnkNm");
        detail.setPayeeBankName(payeeDepbnkNm);
        String payeeDepbnkBrcode = stream.getChildTextTrim("payeeDepbnkBrcode");
        detail.setPayeeCnapsCode(payeeDepbnkBrcode);

        String billTp = stream.getChildTextTrim("billTp");
        detail.setDraftType(billTp);
        String billfaceAmt = stream.getChildTextTrim("billfaceAmt");
        detail.setAmount(billfaceAmt);


        String acptrNm = stream.getChildTextTrim("acptrNm");
        detail.setAcceptorAccName(acptrNm);
        String acptrAccnum = stream.getChildTextTrim("acptrAccnum");
        detail.setAcceptorAccNo(acptrAccnum);

        String acptrDepbnkNm = stream.getChildTextTrim("acptrDepbnkNm");
        detail.setAcceptorBankName(acptrDepbnkNm);
        String acptrDepbnkBrcode = stream.getChildTextTrim("acptrDepbnkBrcode");
        detail.setAcceptorCnapsCode(acptrDepbnkBrcode);

        String tfrFlagNm = stream.getChildTextTrim("tfrFlagNm");
        detail.setTransferFlag(tfrFlagNm);

        // Here grdBag comes from isPrmtSubpgeNm: only the exact value "Y" gives "1", and any other
        // value or a missing element gives "0". parserUtil sets the flag from the sub range
        // instead.
        String isPrmtSubpgeNm = stream.getChildTextTrim("isPrmtSubpgeNm");
        if ("Y".equals(isPrmtSubpgeNm)) {
            detail.setGrdBag("1");
        } else {
            detail.setGrdBag("0");
        }
        // Only the first list whose name attribute is fixEbillBackInfoTransportList is read. If no
        // such list exists, parse never sets sides on the detail.
        List<Element> list = stream.getChildren("list");
        for (Element temp : list) {
            String name = temp.getAttributeValue("name");
            if (!name.equals("fixEbillBackInfoTransportList")) {
                continue;
            }
            List<NoteSidesInfo> infos = new ArrayList<>(16);
            List<Element> rows = temp.getChildren("row");
            // i counts only the entries that are kept, so resv1 numbers the recognised entries 0,
            // 1, 2 in bank order. With entry types 05, 07 and 03, the 05 entry gets "0" and the 03
            // entry gets "1". The 07 entry is dropped, even though its resv1 was set to "1" before
            // the check.
            int i = 0;
            for (Element row : rows) {
                NoteSidesInfo info = new NoteSidesInfo();

                String appactnm = row.getChildTextTrim("appactnm");
                info.setInitiatorName(appactnm);
                String appacct = row.getChildTextTrim("appacct");
                info.setInitiatorAcNo(appacct);

                String rcvactnm = row.getChildTextTrim("rcvactnm");
                info.setOpponentName(rcvactnm);
                String rcvacct = row.getChildTextTrim("rcvacct");
                info.setOpponentAcNo(rcvacct);
                String rcvcode = row.getChildTextTrim("rcvcode");
                info.setOpponentLORG(rcvcode);
                String nonTransFlag = row.getChildTextTrim("nonTransFlag");
                info.setTransferFlag(nonTransFlag);
                String signDate = row.getChildTextTrim("signDate");
                // Sign dates are stored without dashes, matching the issue date format.
                info.setSignDate(signDate.replaceAll("-", ""));
                String fixSignFlag = row.getChildTextTrim("fixSignFlag");
                info.setReplyCode(fixSignFlag);
                String prsntpyAmt = row.getChildTextTrim("prsntpyAmt");
                info.setAmount(prsntpyAmt);
                String backmem = row.getChildTextTrim("backmem");
                info.setRemark(backmem);
                info.setResv1(i + "");
                // 银行背面信息类型转换为业务代码,未识别的类型不计入
                String type = row.getChildTextTrim("ebillInfoType");
                // Mapping: 05 gives 10, 03 gives 18, 04 gives 19, 09 gives 20, and 18 gives 03.
                // Any other type leaves the business code empty.
                if ("05".equals(type)) {
                    info.setBusinessCode("10");
                } else if ("03".equals(type)) {
                    info.setBusinessCode("18");
                } else if ("04".equals(type)) {
                    info.setBusinessCode("19");
                } else if ("09".equals(type)) {
                    info.setBusinessCode("20");
                } else if ("18".equals(type)) {
                    info.setBusinessCode("03");
                }
                if (StringUtils.isNotEmpty(info.getBusinessCode())) {
                    i++;
                    infos.add(info);
                }
            }
            // Sides keep the bank's order here. Only getSideImpl passes them through sortSide.
            detail.setNoteSidesInfo(infos);
            break;
        }
        result.add(detail);
        return result;
    }

    @Override
    public String getStructIdPacker() {
        return "DLFETZFM";
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        String encoding = RequestContextUtils.getCharset();
        Element stream = JDomUtils.string2Root(rspStr, encoding);
        Element list = stream.getChild("list");
        List row = list.getChildren("row");
        return Integer.parseInt(pageTag) + row.size() + "";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        String encoding = RequestContextUtils.getCharset();
        Element stream = JDomUtils.string2Root(rspStr, encoding);
        String totalNum = stream.getChildTextTrim("totalNum");
        if (Integer.parseInt(totalNum) < Integer.parseInt(pageTag)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<Detail> parserUtil(BankNoteDetailRequest request, String responStr) {
        List<Detail> details = super.parserUtil(request, responStr);
        for (Detail info : details) {
            // 子票区间非空且不为0时标记为可分包
            String subRange = info.getSubRange();
            if (StringUtils.isNotEmpty(subRange) && !"0".equals(subRange)) {
                info.setGrdBag("1");
            } else {
                info.setGrdBag("0");
            }
        }
        return details;
    }

    @Override
    public boolean isCodelessSide() {
        return true;
    }

    @Override
    public boolean revertSide() {
        return true;
    }

    @Override
    public List<Detail> getSideImpl(List<Detail> details) {
        EBContext context = EBContext.getContext();
        String accno = context.getAcnt().getAccNo();
        String dateStr = getDateStr();
        Map<String, String> map = getStructMapPacker();
        String structId = getStructIdSide();
        CodelessNoteInfoImpl impl = new CodelessNoteInfoImpl();
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        for (Detail detail : details) {
            // Packing and sending happen outside the try, so a failure there ends the loop for all
            // remaining details. An empty parse result or a sorting failure only marks this detail
            // with isNoteSidesError "Y".
            String requestStr = PackerUtil.packerInfo(detail, map, structId, dateStr, accno);
            String responseStr = doBussiness(requestStr);
            List<Detail> info = impl.parse(request, responseStr);
            try {
                List<NoteSidesInfo> noteSidesInfos = info.get(0).getNoteSidesInfo();
                noteSidesInfos = sortSide(noteSidesInfos);
                detail.setNoteSidesInfo(noteSidesInfos);
            } catch (Throwable t) {
                logger.error("sides error", t);
                detail.setIsNoteSidesError("Y");
            }
        }
        return details;
    }

    @Override
    public String getStructIdSide() {
        return "DLFETZFM";
    }

}
