/*
 * One test a job, through the example's host flow against the bank stand-in on a free port, on
 * 22 bills of one account: B03 is CS05, B04 CS06, B02 of type AC02, B01 a sub range, and B05
 * has an endorsement the parser cannot read.
 */
package kd.ebg.note.banks.citic.dc.service.codeless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import bank.BankFrontEnd;
import example.NoteExample;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.banks.citic.dc.service.codeless.detail.CodeLessNoteDetailPretreat;
import kd.ebg.note.banks.citic.dc.service.codeless.detail.CodelessNoteHoldImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequestBody;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteJobsTest {

    @TempDir
    static Path dir;
    static BankFrontEnd bank;

    /**
     * Writes the data file and starts the server through NoteExample.start, which also sets the
     * account and bank parameters that every run call below reads.
     */
    @BeforeAll
    static void start() throws Exception {
        StringBuilder bills = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><bills>");
        // Numbers 1 to 22 become B01 to B22 through %02d; only bills 1 to 5 differ from the rest.
        for (int i = 1; i <= 22; i++) {
            // Bill 3 gets CS05, bill 4 gets CS06, and the other twenty get CS03, which is the
            // billStat the sync tests below expect for B01.
            String stat = i == 3 ? "CS05" : i == 4 ? "CS06" : "CS03";
            // Every bill has the same three endorsement rows, of ebillInfoType 05, 07 and 03,
            // signed on successive days; for B05 the 03 row has no signDate. Only B01 has the sub
            // range 1,100; the others have 0.
            bills.append("<bill><signAcc>6200001</signAcc><fixBillPkgid>").append(String.format("B%02d", i))
                    .append("</fixBillPkgid><fixSubBillRng>").append(i == 1 ? "1,100" : "0")
                    .append("</fixSubBillRng><billStat>").append(stat).append("</billStat><billTp>")
                    .append(i == 2 ? "AC02" : "AC01").append("</billTp><issupprDt>2026-01-02</issupprDt>")
                    .append("<rmtrNm>出票人</rmtrNm><acptrAccnum>A9</acptrAccnum><isPrmtSubpgeNm>N</isPrmtSubpgeNm>")
                    .append("<pbcPcsStat>A05</pbcPcsStat><pbcPcsStatNm>成功</pbcPcsStatNm>")
                    .append("<list name=\"fixEbillBackInfoTransportList\">")
                    .append("<row><ebillInfoType>05</ebillInfoType><signDate>2026-01-03</signDate></row>")
                    .append("<row><ebillInfoType>07</ebillInfoType><signDate>2026-01-04</signDate></row>")
                    .append(i == 5 ? "<row><ebillInfoType>03</ebillInfoType></row>"
                            : "<row><ebillInfoType>03</ebillInfoType><signDate>2026-01-05</signDate></row>")
                    .append("</list></bill>");
        }
        // Encoded as UTF-8 to match the declaration at the head of the text, so the Chinese names
        // read back unchanged.
        Path data = dir.resolve("bills.xml");
        Files.write(data, bills.append("</bills>").toString().getBytes(StandardCharsets.UTF_8));
        // The account given equals every bill's signAcc, so a list query for the context account
        // finds all 22 bills.
        bank = NoteExample.start(data.toFile(), "6200001");
    }

    @AfterAll
    static void stop() {
        bank.stop();
    }

    /**
     * Turns each side of a detail into businessCode:resv1, such as 18:1, so that whole side lists
     * can be compared as strings.
     */
    private static List<String> sides(Object detail) {
        return ((Detail) detail).getNoteSidesInfo().stream().map(side -> side.getBusinessCode() + ":" + side.getResv1())
                .collect(Collectors.toList());
    }

    private static List<String> noteNos(List<?> details) {
        return details.stream().map(detail -> ((Detail) detail).getNoteNo()).collect(Collectors.toList());
    }

    /**
     * The query type does not change the class chosen: reply and hold both name
     * CodelessNoteHoldImpl.
     */
    @Test
    void routeTakesOnlyIsNewEcdsZeroAndNamesTheHoldListForReplyAndHold() {
        CodeLessNoteDetailPretreat pretreat = new CodeLessNoteDetailPretreat();
        NoteDetailRequest request = new NoteDetailRequest();
        request.setBody(new NoteDetailRequestBody());
        request.getBody().setQueryType("reply");
        assertFalse(pretreat.match(request));
        request.getBody().setIsNewECDS("1");
        assertFalse(pretreat.match(request));
        request.getBody().setIsNewECDS("0");
        assertTrue(pretreat.match(request));
        assertEquals(CodelessNoteHoldImpl.class.getName(), pretreat.getImplClass(request));
        request.getBody().setQueryType("hold");
        assertEquals(CodelessNoteHoldImpl.class.getName(), pretreat.getImplClass(request));
    }

    @Test
    void replyListOfADraftType() throws Exception {
        // With draft type AC02 only B02 comes back; with isNewECDS set to 1 the pretreatment
        // declines and run gives null.
        assertEquals(List.of("B02"), noteNos(NoteExample.run("reply", "0", "AC02")));
        assertNull(NoteExample.run("reply", "1"));
    }

    @Test
    void holdListPagesDropsCs05AndCs06AndSortsOrFlagsSides() throws Exception {
        List<?> details = NoteExample.run("hold", "0");
        List<String> nos = noteNos(details);
        // 22 bills less B03 (CS05) and B04 (CS06) leave 20. B22 in twentieth place shows that the
        // list runs to the end of the file, in file order.
        assertEquals(20, nos.size());
        assertFalse(nos.contains("B03") || nos.contains("B04"));
        assertEquals("B22", nos.get(19));
        // The first detail is B01; its sides come out as 18 then 10, the reverse of the order the
        // info job gives for the same bill.
        assertEquals(List.of("18:1", "10:0"), sides(details.get(0)));
        // grdBag is 1 for B01, whose sub range is 1,100, and 0 for B02, whose sub range is 0.
        assertEquals("1", ((Detail) details.get(0)).getGrdBag());
        assertEquals("0", ((Detail) details.get(1)).getGrdBag());
        // Index 2 holds B05 because B03 and B04 were dropped; its 03 endorsement row lacks a
        // signDate, and that is the bill marked with Y.
        Detail b05 = (Detail) details.get(2);
        assertEquals("B05", b05.getNoteNo());
        assertEquals("Y", b05.getIsNoteSidesError());
        // A bill whose sides read fine keeps null here, not N.
        assertNull(((Detail) details.get(1)).getIsNoteSidesError());
    }

    @Test
    void holdListRefusesAReplyThatIsNotAaaaaaa() {
        // Any status other than AAAAAAA, here EEEEEEE, must throw rather than give an empty list.
        assertThrows(EBServiceException.class, () -> new CodelessNoteHoldImpl()
                .parse(new BankNoteDetailRequest(), "<stream><status>EEEEEEE</status></stream>"));
    }

    @Test
    void sidesSortedForAKnownBillAndFlaggedForAnUnknownOne() throws Exception {
        // NONE is not among the bills, yet the result still has a detail for it, flagged Y, after
        // B01's sides in sorted order.
        List<?> details = NoteExample.run("sides", "B01", "1,100", "NONE", "0");
        assertEquals(List.of("18:1", "10:0"), sides(details.get(0)));
        assertEquals("Y", ((Detail) details.get(1)).getIsNoteSidesError());
    }

    @Test
    void infoGivesFaceAndKeptEndorsementsOrNothingForAnUnknownBill() throws Exception {
        Detail detail = (Detail) NoteExample.run("info", "B01", "1,100").get(0);
        // The issue date 2026-01-02 comes back without dashes; the drawer name and acceptor
        // account are copied from rmtrNm and acptrAccnum.
        assertEquals("20260102", detail.getIssueDate());
        assertEquals("出票人", detail.getDrawerAccName());
        assertEquals("A9", detail.getAcceptorAccNo());
        assertEquals("1", detail.getGrdBag());
        assertEquals(List.of("10:0", "18:1"), sides(detail));
        // An unknown bill gives an empty list, not an exception, while the sides job flags such a
        // bill instead.
        assertEquals(List.of(), NoteExample.run("info", "NONE", "0"));
    }

    @Test
    void payableSync() throws Exception {
        // B01 has pbcPcsStat A05 and billStat CS03, which for remit_receive means SUCCESS, as in
        // the matching row of the sync rules table.
        NotePayableInfo info = (NotePayableInfo) NoteExample.run("payable", "remit_receive", "B01").get(0);
        assertEquals("SUCCESS A05 成功 CS03", info.getPaymentState() + " " + info.getPaymentCode() + " "
                + info.getPaymentMsg() + " " + info.getNoteStatus());
    }

    @Test
    void registerSync() throws Exception {
        // With autoAccept 1 and autoReceive 1, CS03 counts as success and the code is the
        // billStat; the sub range is read back from B01's fixSubBillRng.
        NotePayableInfo info = (NotePayableInfo) NoteExample.run("register", "B01", "1", "1").get(0);
        assertEquals("SUCCESS CS03 1,100", info.getPaymentState() + " " + info.getPaymentCode() + " " + info.getSubRange());
    }

    @Test
    void receivableSync() throws Exception {
        // note_endorse with A05 gives SUCCESS, and the message is B01's pbcPcsStatNm.
        NoteReceivableInfo info = (NoteReceivableInfo) NoteExample.run("receivable", "note_endorse", "B01").get(0);
        assertEquals("SUCCESS A05 成功", info.getPaymentState() + " " + info.getPaymentCode() + " " + info.getPaymentMsg());
    }
}
