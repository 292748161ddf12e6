/*
 * Queries the bills an account holds or can operate on, page by page, and then fetches each bill's
 * endorsement history with a second request. pack builds a paged list request whose start number
 * comes from the page tag, and getFirstPageTag, getNextPageTag and isLastPage move that tag
 * forward by the row count of each reply. parse turns each returned row into a Detail, then sends
 * a per-bill request through PackerUtil.packerInfo and doBussiness, parses it with
 * CodelessNoteInfoImpl and attaches the sorted sides. getSideImpl runs the same side lookup for
 * details already collected, taking the account from EBContext.
 */
package kd.ebg.note.banks.citic.dc.service.codeless.detail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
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
 * 可操作票据列表及持有票据列表实现
 */
public class CodelessNoteHoldImpl extends AbstractNoteDetailImpl {

    /**
     * Used only to record failures of the per-bill endorsement lookup, in parse and in
     * getSideImpl.
     */
    private final EBGLogger logger = EBGLogger.getInstance()
            .getLogger(CodelessNoteHoldImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLFETQJB";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("可操作票据查询及持有票据查询", "CodelessNoteHoldImpl0", "ebg-note-banks-citic-dc", new Object[0]);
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
        JDomUtils.addChild(root, "action", "DLFETQJB");
        JDomUtils.addChild(root, "reqCode", "DLFETQJB");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // A new client id is generated on every call, so packing the same page twice gives two
        // different request bodies.
        JDomUtils.addChild(root, "clientID", Sequence.gen14Sequence());
        JDomUtils.addChild(root, "signAcc", request.getAcnt().getAccNo());
        JDomUtils.addChild(root, "startDate", LocalDateUtil.formatDate(LocalDate.now().plusMonths(-6)));
        JDomUtils.addChild(root, "endDate", LocalDateUtil.formatDate(LocalDate.now().plusMonths(6)));
        JDomUtils.addChild(root, "minAmt", "0");
        JDomUtils.addChild(root, "maxAmt", "9999999999");
        JDomUtils.addChild(root, "queryType", "00");
        JDomUtils.addChild(root, "rcdNum", "20");
        JDomUtils.addChild(root, "startNo", pageTag);
        // Filters the list by the draft type carried in the request body.
        JDomUtils.addChild(root, "billTp", request.getBody().getDraftType());
        // The same request-context charset is used to read the reply in parse, getNextPageTag and
        // isLastPage.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        List<Detail> result = new ArrayList<>(1);
        String encoding = RequestContextUtils.getCharset();

        Element stream = JDomUtils.string2Root(responseStr, encoding);
        String status = stream.getChildTextTrim("status");
        // Any status other than the literal AAAAAAA aborts the whole page with a service
        // exception, so no partial list is returned.
        if (!status.equals("AAAAAAA")) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应异常", "NoteDetailImpl_3", "ebg-note-banks-citic-dc", new Object[0]));
        }
        Element list = stream.getChild("list");
        // Expects a list element in the reply. Rows are handled in the bank's order, and the
        // result keeps that order.
        List<Element> rows = list.getChildren("row");
        // The packer map, the side struct id and the endorsement parser are built once and reused
        // for every row's side request.
        Map<String, String> map = getStructMapPacker();
        String structId = getStructIdSide();
        CodelessNoteInfoImpl impl = new CodelessNoteInfoImpl();
        for (Element rs : rows) {
            Detail detail = new Detail();
            String billStat = rs.getChildTextTrim("billStat");
            // Status is stored before the filter, but rows with status CS05 or CS06 are dropped.
            // They never reach the result and never trigger a side request.
            detail.setNoteStatus(billStat);
            if ("CS06".equals(billStat)||"CS05".equals(billStat)){
                continue;
            }
            // The detail is added before its fields are filled. The later setters still show up in
            // the result because the list holds the same object.
            result.add(detail);
            String fixBillPkgid = rs.getChildTextTrim("fixBillPkgid");
            detail.setNoteNo(fixBillPkgid);
            String fixSubBillRng = rs.getChildTextTrim("fixSubBillRng");
            detail.setSubRange(fixSubBillRng);
            // Only a sub range of exactly "0" sets grdBag to "0". Any other value, including a
            // missing element (null), sets "1".
            if ("0".equals(fixSubBillRng)){
                detail.setGrdBag("0");
            }else {
                detail.setGrdBag("1");
            }
            String issupprDt = rs.getChildTextTrim("issupprDt");
            if (StringUtils.isNotEmpty(issupprDt)) {
                // Dashes are stripped from the issue date, turning yyyy-MM-dd into yyyyMMdd, while
                // the due date below is kept exactly as the bank sent it.
                detail.setIssueDate(issupprDt.replaceAll("-", ""));
            }
            String expDt = rs.getChildTextTrim("expDt");
            if (StringUtils.isNotEmpty(expDt)) {
                detail.setDueDate(expDt);
            }
            String billTp = rs.getChildTextTrim("billTp");
            detail.setDraftType(billTp);
            String billfaceAmt = rs.getChildTextTrim("billfaceAmt");
            detail.setAmount(billfaceAmt);

            String tfrFlagNm = rs.getChildTextTrim("tfrFlagNm");
            detail.setTransferFlag(tfrFlagNm);


            String rmtrNm = rs.getChildTextTrim("rmtrNm");
            detail.setDrawerAccName(rmtrNm);
            String drwrAcc = rs.getChildTextTrim("drwrAcc");
            detail.setDrawerAccNo(drwrAcc);

            String rmtrDepbnkNm = rs.getChildTextTrim("rmtrDepbnkNm");
            detail.setDrawerBankName(rmtrDepbnkNm);
            String rmtrDepbnkBrcode = rs.getChildTextTrim("rmtrDepbnkBrcode");
            detail.setDrawerCnapsCode(rmtrDepbnkBrcode);

            String payeeNm = rs.getChildTextTrim("payeeNm");
            detail.setPayeeAccName(payeeNm);
            String pyeeAcc = rs.getChildTextTrim("pyeeAcc");
            detail.setPayeeAccNo(pyeeAcc);

            String payeeDepbnkNm = rs.getChildTextTrim("payeeDepbnkNm");
            detail.setPayeeBankName(payeeDepbnkNm);
            String payeeDepbnkBrcode = rs.getChildTextTrim("payeeDepbnkBrcode");
            detail.setPayeeCnapsCode(payeeDepbnkBrcode);


            String accpNam = rs.getChildTextTrim("accpNam");
            detail.setAcceptorAccName(accpNam);
            String accpAcc = rs.getChildTextTrim("accpAcc");
            detail.setAcceptorAccNo(accpAcc);

            String acptrDepbnkNm = rs.getChildTextTrim("acptrDepbnkNm");
            detail.setAcceptorBankName(acptrDepbnkNm);
            String acptrDepbnkBrcode = rs.getChildTextTrim("acptrDepbnkBrcode");
            detail.setAcceptorCnapsCode(acptrDepbnkBrcode);

            String fixCrclFlag = rs.getChildTextTrim("fixCrclFlag");
            detail.setCirStatus(fixCrclFlag);
            //加上转让背书
            try {
                // Builds a per-bill request from this detail's fields, using the packer map and
                // the DLFETZFM side struct id, and sends it. The sides are taken from the first
                // parsed Detail after sortSide has ordered them.
                String requestStr = PackerUtil.packerInfo(detail, map, structId, getDateStr(), request.getAcnt().getAccNo());
                String sideResponseStr = doBussiness(requestStr);
                List<Detail> info = impl.parse(request, sideResponseStr);
                List<NoteSidesInfo> noteSidesInfos = info.get(0).getNoteSidesInfo();
                noteSidesInfos = sortSide(noteSidesInfos);
                detail.setNoteSidesInfo(noteSidesInfos);
            } catch (Throwable t) {
                logger.error("sides error", t);
                detail.setIsNoteSidesError("Y");
            }
        }
        return result;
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
    public List<Detail> getSideImpl(List<Detail> details) {
        EBContext context = EBContext.getContext();
        String accno = context.getAcnt().getAccNo();
        String dateStr = getDateStr();
        Map<String, String> map = getStructMapPacker();
        String structId = getStructIdSide();
        CodelessNoteInfoImpl impl = new CodelessNoteInfoImpl();
        BankNoteDetailRequest request = new BankNoteDetailRequest();
        for (Detail detail : details) {
            // Packing and sending sit outside the try, so a failure there leaves the loop and
            // skips the remaining details. Only failures from reading the first parsed Detail
            // onward are caught and flagged with "Y".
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
    public boolean isCodelessSide() {
        return true;
    }


    @Override
    public boolean revertSide() {
        return true;
    }

    /**
     * Selects the packer structure that both parse and getSideImpl pass to PackerUtil.packerInfo
     * for endorsement requests.
     */
    @Override
    public String getStructIdSide() {
        return "DLFETZFM";
    }

}
