/* Stand-in for the host platform's payable state utility. */
package kd.ebg.note.business.notePayable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class EBGNotePayableUtils {

    public static void setPaymentState(List<NotePayableInfo> infos, PaymentState state, String code, String msg) {
        for (NotePayableInfo info : infos) {
            info.setPaymentState(state);
            info.setPaymentCode(code);
            info.setPaymentMsg(msg);
        }
    }
}
