/*
 * The sync state tables: bank replies fed to parserUtil as XML text, each row giving the state,
 * code and message that the sub-business type or stage makes of pbcPcsStat and billStat.
 */
package kd.ebg.note.banks.citic.dc.service.codeless;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.ebg.note.banks.citic.dc.service.codeless.payable.QueryPayable;
import kd.ebg.note.banks.citic.dc.service.codeless.payable.register.CodelessQueryRegisterImpl;
import kd.ebg.note.banks.citic.dc.service.codeless.receivable.QueryReceive;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;
import org.junit.jupiter.api.Test;

/**
 * No server is used here: each case builds a bank reply string, hands it straight to an impl's
 * parserUtil, and then reads the state back from the info objects it passed in.
 */
class SyncRulesTest {

    /**
     * pbcPcsStatNm is fixed at nm and fixBillPkgid at N1. An expected message of nm means the
     * bank's text was kept; an empty one means it was replaced by an empty string, not by null,
     * which would print as null.
     */
    private static String reply(String status, String pbcPcsStat, String billStat) {
        return "<stream><status>" + status + "</status><pbcPcsStat>" + pbcPcsStat + "</pbcPcsStat><pbcPcsStatNm>nm"
                + "</pbcPcsStatNm><fixBillPkgid>N1</fixBillPkgid><billStat>" + billStat + "</billStat></stream>";
    }

    /**
     * Only the first extra info is used, and it goes second in the request; the first info is
     * returned so that the caller sees what parserUtil wrote into it.
     */
    private static NotePayableInfo payable(AbstractQueryNotePayableImpl impl, String subBizType, String autoAccept,
            String autoReceive, String status, String pbcPcsStat, String billStat, NotePayableInfo... more) {
        NotePayableInfo info = new NotePayableInfo();
        info.setSubBizType(subBizType);
        info.setAutoAccept(autoAccept);
        info.setAutoReceive(autoReceive);
        List<NotePayableInfo> infos = more.length == 0 ? List.of(info) : List.of(info, more[0]);
        impl.parserUtil(new BankNotePayableRequest(infos), reply(status, pbcPcsStat, billStat));
        return info;
    }

    /**
     * billStat is fixed at CS04 here, so every receivable row expects note status CS04, whatever
     * its state.
     */
    private static NoteReceivableInfo receivable(String subBizType, String status, String pbcPcsStat,
            NoteReceivableInfo... more) throws Exception {
        NoteReceivableInfo info = new NoteReceivableInfo();
        info.setSubBizType(subBizType);
        List<NoteReceivableInfo> infos = more.length == 0 ? List.of(info) : List.of(info, more[0]);
        new QueryReceive().parserUtil(new BankNoteReceivableRequest(infos), reply(status, pbcPcsStat, "CS04"));
        return info;
    }

    /**
     * Joins state, code and message with spaces; a field left null prints as null, which the
     * unknown-type rows rely on.
     */
    private static String state(NotePayableInfo info) {
        return info.getPaymentState() + " " + info.getPaymentCode() + " " + info.getPaymentMsg();
    }

    @Test
    void payableStatesBySubBusinessType() {
        // Columns are sub-business type, pbcPcsStat, billStat and the expected state. remit_accept
        // with A05 succeeds only at CS02, and remit_receive only at CS03; at the other status A05
        // stays SUBMITED. A04, A06, A09 and A11 fail, except that A11 succeeds for
        // remit_revocation. An unknown type leaves all three fields null.
        String[][] table = {
                {"remit_accept", "A05", "CS02", "SUCCESS A05 "}, {"remit_accept", "A05", "CS03", "SUBMITED A05 nm"},
                {"remit_accept", "A04", "CS02", "FAIL A04 nm"}, {"remit_accept", "A06", "CS02", "FAIL A06 nm"},
                {"remit_accept", "A09", "CS02", "FAIL A09 nm"}, {"remit_accept", "A11", "CS02", "FAIL A11 nm"},
                {"remit_accept", "A03", "CS02", "SUBMITED A03 nm"},
                {"remit_receive", "A05", "CS03", "SUCCESS A05 nm"}, {"remit_receive", "A05", "CS02", "SUBMITED A05 nm"},
                {"remit_receive", "A04", "CS03", "FAIL A04 nm"}, {"remit_receive", "A06", "CS03", "FAIL A06 nm"},
                {"remit_receive", "A09", "CS03", "FAIL A09 nm"}, {"remit_receive", "A11", "CS03", "FAIL A11 nm"},
                {"remit_receive", "A03", "CS03", "SUBMITED A03 nm"},
                {"remit_revocation", "A11", "CS04", "SUCCESS A11 nm"}, {"remit_revocation", "A03", "CS04", "SUCCESS A03 nm"},
                {"remit_cancle", "A03", "CS04", "SUCCESS A03 nm"}, {"remit_cancle", "A04", "CS04", "FAIL A04 nm"},
                {"remit_revocation", "A06", "CS04", "FAIL A06 nm"}, {"remit_revocation", "A09", "CS04", "FAIL A09 nm"},
                {"remit_revocation", "A05", "CS04", "SUBMITED A05 nm"},
                {"other", "A05", "CS02", "null null null"},
        };
        for (String[] row : table) {
            // QueryPayable gets no autoAccept or autoReceive here; only the sub-business type
            // picks the rule.
            NotePayableInfo info = payable(new QueryPayable(), row[0], null, null, "AAAAAAA", row[1], row[2]);
            assertEquals(row[3], state(info), String.join(" ", row));
            // The bill status is copied for every row, including the unknown type, whose state
            // stays null.
            assertEquals(row[2], info.getNoteStatus());
        }
    }

    @Test
    void registerStatesByStageWithTheFailOverride() {
        // Columns are autoAccept, autoReceive, pbcPcsStat, billStat and the expected state. With 0
        // and 0, success is A03 at CS01. With 1 and 0 success is CS02, and with 1 and 1 it is
        // CS03; in both cases the code is the billStat and the message is empty. 0 with 1, or a
        // null autoAccept, stays SUBMITED with the billStat as code. A04, A06, A09 and A11 fail at
        // any stage, keeping the bank's code and message.
        String[][] table = {
                {"0", "0", "A03", "CS01", "SUCCESS A03 nm"}, {"0", "0", "A05", "CS02", "SUBMITED A05 nm"},
                {"0", "0", "A04", "CS01", "FAIL A04 nm"}, {"0", "0", "A06", "CS01", "FAIL A06 nm"},
                {"0", "0", "A09", "CS01", "FAIL A09 nm"}, {"0", "0", "A11", "CS01", "FAIL A11 nm"},
                {"1", "0", "A05", "CS02", "SUCCESS CS02 "}, {"1", "0", "A05", "CS03", "SUBMITED CS03 "},
                {"1", "1", "A05", "CS03", "SUCCESS CS03 "}, {"1", "1", "A05", "CS02", "SUBMITED CS02 "},
                {"0", "1", "A03", "CS02", "SUBMITED CS02 "}, {null, "0", "A05", "CS03", "SUBMITED CS03 "},
                {"1", "0", "A04", "CS02", "FAIL A04 nm"}, {"1", "1", "A06", "CS03", "FAIL A06 nm"},
                {"0", "1", "A09", "CS02", "FAIL A09 nm"}, {"1", "0", "A11", "CS02", "FAIL A11 nm"},
        };
        for (String[] row : table) {
            NotePayableInfo info = payable(new CodelessQueryRegisterImpl(), null, row[0], row[1], "AAAAAAA", row[2], row[3]);
            assertEquals(row[4], state(info), String.join(" ", row));
            // The bill number comes from the reply's fixBillPkgid, N1, since these infos start
            // without one.
            assertEquals("N1", info.getBillNo());
        }
    }

    @Test
    void receivableStatesBySubBusinessTypeAndIsRefuse() throws Exception {
        // Columns are sub-business type, pbcPcsStat and the expected state with isRefuse.
        // note_endorse, note_discount and pledge_note succeed on A05; present_payment needs A07;
        // note_cancle succeeds on A11 or A03; note_signin on B04 or B05. isRefuse becomes 0 only
        // for note_endorse with A04, A01 or A02, and stays null elsewhere.
        String[][] table = {
                {"note_endorse", "A05", "SUCCESS A05 nm null"}, {"note_discount", "A05", "SUCCESS A05 nm null"},
                {"pledge_note", "A05", "SUCCESS A05 nm null"}, {"note_endorse", "A04", "FAIL A04 nm 0"},
                {"note_endorse", "A06", "FAIL A06 nm null"}, {"note_discount", "A09", "FAIL A09 nm null"},
                {"pledge_note", "A11", "FAIL A11 nm null"}, {"note_endorse", "A01", "SUBMITED A01 nm 0"},
                {"note_endorse", "A02", "SUBMITED A02 nm 0"}, {"note_endorse", "A03", "SUBMITED A03 nm null"},
                {"present_payment", "A07", "SUCCESS A07 nm null"}, {"present_payment", "A05", "SUBMITED A05 nm null"},
                {"present_payment", "A04", "FAIL A04 nm null"}, {"present_payment", "A06", "FAIL A06 nm null"},
                {"present_payment", "A09", "FAIL A09 nm null"}, {"present_payment", "A11", "FAIL A11 nm null"},
                {"note_cancle", "A11", "SUCCESS A11 nm null"}, {"note_cancle", "A03", "SUCCESS A03 nm null"},
                {"note_cancle", "A04", "FAIL A04 nm null"}, {"note_cancle", "A06", "FAIL A06 nm null"},
                {"note_cancle", "A09", "FAIL A09 nm null"}, {"note_cancle", "A05", "SUBMITED A05 nm null"},
                {"note_signin", "B04", "SUCCESS B04 nm null"}, {"note_signin", "B05", "SUCCESS B05 nm null"},
                {"note_signin", "B07", "FAIL B07 nm null"}, {"note_signin", "B08", "FAIL B08 nm null"},
                {"note_signin", "B09", "FAIL B09 nm null"}, {"note_signin", "A05", "SUBMITED A05 nm null"},
                {"other", "A05", "null null null null"},
        };
        for (String[] row : table) {
            // Every row runs with status AAAAAAA, so this table covers only replies the parser
            // accepts.
            NoteReceivableInfo info = receivable(row[0], "AAAAAAA", row[1]);
            assertEquals(row[2], info.getPaymentState() + " " + info.getPaymentCode() + " " + info.getPaymentMsg() + " "
                    + info.getIsRefuse(), String.join(" ", row));
            // Set from the reply's billStat for every row, the unknown type included.
            assertEquals("CS04", info.getNoteStatus());
        }
    }

    @Test
    void aReplyThatIsNotAaaaaaaMarksEveryInfoUnknown() throws Exception {
        // Both payable impls are run through the same abstract parserUtil, and both must treat a
        // failed reply alike.
        for (AbstractQueryNotePayableImpl impl : List.of(new QueryPayable(), new CodelessQueryRegisterImpl())) {
            NotePayableInfo second = new NotePayableInfo();
            // The stage and codes chosen here would otherwise succeed, so an UNKNOWN result can
            // come only from the status.
            NotePayableInfo first = payable(impl, "remit_accept", "1", "0", "EEEEEEE", "A05", "CS02", second);
            // The code becomes the bank status and the message becomes empty, for the second info
            // as well as the first.
            assertEquals("UNKNOWN EEEEEEE ", state(first));
            assertEquals("UNKNOWN EEEEEEE ", state(second));
            // The note status is not copied from a failed reply, even though the reply carries
            // CS02.
            assertEquals(null, first.getNoteStatus());
        }
        NoteReceivableInfo second = new NoteReceivableInfo();
        NoteReceivableInfo first = receivable("note_endorse", "EEEEEEE", "A05", second);
        // Receivable infos behave the same way: UNKNOWN, the status as code, an empty message and
        // a null note status.
        assertEquals("UNKNOWN EEEEEEE  null", first.getPaymentState() + " " + first.getPaymentCode() + " "
                + first.getPaymentMsg() + " " + first.getNoteStatus());
        assertEquals("UNKNOWN EEEEEEE", second.getPaymentState() + " " + second.getPaymentCode());
    }
}
