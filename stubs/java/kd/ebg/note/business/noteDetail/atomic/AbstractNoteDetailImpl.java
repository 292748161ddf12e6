/* Stand-in for the host platform's note detail base: plain hooks and the host's flow, paging list queries. */
package kd.ebg.note.business.noteDetail.atomic;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.connection.BankConnection;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.note.business.PackerUtil.PackerUtil;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

public abstract class AbstractNoteDetailImpl {

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract boolean match(NoteDetailRequest noteDetailRequest);

    public abstract long getBankInterval();

    public abstract String pack(BankNoteDetailRequest request, String pageTag);

    public abstract List<Detail> parse(BankNoteDetailRequest request, String responseStr);

    public abstract String getFirstPageTag();

    public abstract String getNextPageTag(String rspStr, String pageTag);

    public abstract boolean isLastPage(String rspStr, String pageTag);

    public List<Detail> parserUtil(BankNoteDetailRequest request, String responStr) {
        return parse(request, responStr);
    }

    public List<Detail> getSideImpl(List<Detail> details) {
        return details;
    }

    public boolean isCodelessSide() {
        return false;
    }

    public boolean revertSide() {
        return false;
    }

    public String getStructIdSide() {
        return null;
    }

    public String getStructIdPacker() {
        return null;
    }

    public Map<String, String> getStructMapPacker() {
        return PackerUtil.getStructMap();
    }

    public String getDateStr() {
        return LocalDateUtil.formatDate(LocalDate.now());
    }

    public String doBussiness(String request) {
        return BankConnection.send(request);
    }

    /** By resv1 as a number, reversed when revertSide(). */
    public List<NoteSidesInfo> sortSide(List<NoteSidesInfo> sides) {
        Comparator<NoteSidesInfo> order = Comparator.comparingInt(side -> Integer.parseInt(side.getResv1()));
        List<NoteSidesInfo> sorted = new ArrayList<>(sides);
        sorted.sort(revertSide() ? order.reversed() : order);
        return sorted;
    }

    /** An info query is one request; a list query pages from getFirstPageTag() until isLastPage. */
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) throws InterruptedException {
        List<Detail> details = new ArrayList<>();
        String tag = getFirstPageTag();
        while (true) {
            String reply = doBussiness(pack(request, tag));
            details.addAll(parserUtil(request, reply));
            if ("info".equals(request.getBody().getQueryType())) {
                break;
            }
            tag = getNextPageTag(reply, tag);
            if (isLastPage(reply, tag)) {
                break;
            }
            Thread.sleep(getBankInterval());
        }
        return new EBBankDetailResponse(details);
    }
}
