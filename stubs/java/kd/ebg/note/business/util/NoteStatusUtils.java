/* Stand-in for the host platform's note status utility. */
package kd.ebg.note.business.util;

import java.util.List;

import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteStatusUtils {

    /** Stage 2 succeeds at CS02 (accepted), stage 3 at CS03 (received); anything else is SUBMITED. */
    public static void parseOldNoteStatus(List<NotePayableInfo> infos, String stage) {
        String noteStatus = infos.get(0).getNoteStatus();
        boolean done = "2".equals(stage) && "CS02".equals(noteStatus) || "3".equals(stage) && "CS03".equals(noteStatus);
        EBGNotePayableUtils.setPaymentState(infos, done ? PaymentState.SUCCESS : PaymentState.SUBMITED, noteStatus, "");
    }
}
