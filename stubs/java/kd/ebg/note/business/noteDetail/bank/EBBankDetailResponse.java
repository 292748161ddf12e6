/* Stand-in for the host platform's note detail response: the details a query gave. */
package kd.ebg.note.business.noteDetail.bank;

import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.Detail;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EBBankDetailResponse {

    private List<Detail> details;
}
