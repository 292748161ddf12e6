/*
 * Does the host platform's part for one job: starts the bank stand-in on a data file, sets the
 * contexts, builds the request, runs the plug-in's class, prints every result and stops the
 * stand-in.
 */
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bank.BankFrontEnd;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.acnt.BankAcnt;
import kd.ebg.note.banks.citic.dc.service.codeless.detail.CodeLessNoteDetailPretreat;
import kd.ebg.note.banks.citic.dc.service.codeless.detail.CodelessNoteHoldImpl;
import kd.ebg.note.banks.citic.dc.service.codeless.detail.CodelessNoteInfoImpl;
import kd.ebg.note.banks.citic.dc.service.codeless.payable.QueryPayable;
import kd.ebg.note.banks.citic.dc.service.codeless.payable.register.CodelessQueryRegisterImpl;
import kd.ebg.note.banks.citic.dc.service.codeless.receivable.QueryReceive;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequestBody;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Both entry points are static and share no fields. What ties them together is the context that
 * start sets and run reads back through EBContext.getContext(), so start has to be called first,
 * as main and the tests both do.
 */
public class NoteExample {

    /**
     * Each job line repeats accNo only to show where it sits. main hands run just the words after
     * accNo, so "data.xml hold 6200001 0 AC02" gives run the job arguments {"0", "AC02"}.
     */
    private static final String USAGE = "usage: <data.xml> <job> <accNo> [args]\n"
            + "  reply|hold <accNo> <isNewECDS> [draftType]\n"
            + "  info <accNo> <noteNo> <subRange>\n"
            + "  sides <accNo> <noteNo> <subRange> [<noteNo> <subRange>]...\n"
            + "  payable <accNo> <subBizType> <billNo>\n"
            + "  register <accNo> <billNo> <autoAccept> <autoReceive>\n"
            + "  receivable <accNo> <subBizType> <billNo>";

    public static void main(String[] args) throws Exception {
        // The data file, job and account are all needed before anything starts; with fewer, no
        // server is created and the exit status is 2.
        if (args.length < 3) {
            System.err.println(USAGE);
            System.exit(2);
        }
        // The server is started outside the try, so the finally below only ever stops one that
        // exists; if start throws, main ends with that exception.
        BankFrontEnd bank = start(new File(args[0]), args[2]);
        List<?> results;
        try {
            // Drops the data file, job and account: seven arguments give a four-element jobArgs,
            // and three give an empty one.
            String[] jobArgs = new String[args.length - 3];
            System.arraycopy(args, 3, jobArgs, 0, jobArgs.length);
            results = run(args[1], jobArgs);
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println(USAGE);
            System.exit(2);
            // System.exit does not return, but the compiler cannot know that; this return keeps
            // results definitely assigned for the null check below.
            return;
        } finally {
            // Runs on a normal return and on any other exception from run, so the port is released
            // before the error leaves main.
            bank.stop();
        }
        // Only the reply and hold jobs can give null; this path exits with status 1 instead of
        // printing.
        if (results == null) {
            System.out.println("declined: CodeLessNoteDetailPretreat does not take this request");
            System.exit(1);
        }
        // Prints each element's toString on its own line; an empty list prints nothing and exits
        // with 0.
        results.forEach(System.out::println);
    }

    /** Starts the bank stand-in on a free port and sets the contexts the host would set. */
    public static BankFrontEnd start(File data, String accNo) throws Exception {
        // The charset given to the server is the same one set for requests below, so both ends
        // encode and decode the XML alike.
        BankFrontEnd bank = new BankFrontEnd(data, 0, "GBK");
        EBContext context = new EBContext();
        // The account number becomes the context account that run copies into each detail request;
        // the tests pass the bills' signAcc here.
        context.setAcnt(new BankAcnt(accNo));
        EBContext.setContext(context);
        RequestContextUtils.setCharset("GBK");
        RequestContextUtils.setBankParameterValue("username", "example");
        RequestContextUtils.setBankParameterValue("ip", "127.0.0.1");
        // Read back from the bound server, because the port asked for was 0; this value is where
        // requests are sent.
        RequestContextUtils.setBankParameterValue("port", String.valueOf(bank.getPort()));
        return bank;
    }

    /** Runs one job for the context's account; null when the pretreatment declines the request. */
    public static List<?> run(String job, String... args) throws Exception {
        // Filled in for every job from the context account, and it carries the job name as its
        // query type.
        BankNoteDetailRequest detailRequest = new BankNoteDetailRequest();
        detailRequest.setAcnt(EBContext.getContext().getAcnt());
        detailRequest.setBody(new NoteDetailRequestBody());
        detailRequest.getBody().setQueryType(job);
        // A job name outside these cases throws IllegalArgumentException with the usage text; a
        // null job fails the string switch with NullPointerException.
        switch (job) {
            case "reply":
            case "hold":
                // isNewECDS is required; the tests show the pretreatment matches with "0" and
                // declines with "1" or when it is unset.
                detailRequest.getBody().setIsNewECDS(args[0]);
                // draftType is optional and stays null when absent; given AC02, the test's reply
                // list holds only the AC02 bill.
                detailRequest.getBody().setDraftType(args.length > 1 ? args[1] : null);
                // The pretreatment takes a NoteDetailRequest, so a second request is wrapped
                // around the same body object.
                NoteDetailRequest request = new NoteDetailRequest();
                request.setBody(detailRequest.getBody());
                CodeLessNoteDetailPretreat pretreat = new CodeLessNoteDetailPretreat();
                if (!pretreat.match(request)) {
                    return null;
                }
                // The class named by the pretreatment is built through its no-argument
                // constructor; a name that cannot be loaded, or a class that is not an
                // AbstractNoteDetailImpl, throws here.
                AbstractNoteDetailImpl impl = (AbstractNoteDetailImpl) Class.forName(pretreat.getImplClass(request))
                        .getDeclaredConstructor().newInstance();
                return impl.doBiz(detailRequest).getDetails();
            case "info":
                // info needs a note number and its sub range, such as "B01" with "1,100"; in the
                // tests, an unknown number gives an empty list.
                detailRequest.getBody().setNoteNo(args[0]);
                detailRequest.getBody().setSubRange(args[1]);
                return new CodelessNoteInfoImpl().doBiz(detailRequest).getDetails();
            case "sides":
                List<Detail> details = new ArrayList<>();
                // Reads the arguments as pairs of note number and sub range: {"B01", "1,100",
                // "NONE", "0"} makes two details. An odd last argument is left out, because i + 1
                // must still be inside the array.
                for (int i = 0; i + 1 < args.length; i += 2) {
                    Detail detail = new Detail();
                    detail.setNoteNo(args[i]);
                    detail.setSubRange(args[i + 1]);
                    details.add(detail);
                }
                // Calls getSideImpl directly on the hand-built details, without doBiz or the
                // pretreatment.
                return new CodelessNoteHoldImpl().getSideImpl(details);
            case "payable":
                NotePayableInfo payable = new NotePayableInfo();
                payable.setSubBizType(args[0]);
                payable.setBillNo(args[1]);
                // payable takes the sub-business type first and the bill number second, such as
                // remit_receive B01; the request holds only this one info.
                return new QueryPayable().doBiz(new BankNotePayableRequest(Collections.singletonList(payable)));
            case "register":
                NotePayableInfo register = new NotePayableInfo();
                register.setBillNo(args[0]);
                register.setAutoAccept(args[1]);
                // register takes no sub-business type; the sync rules tests show that autoAccept
                // and autoReceive choose which bill status counts as success.
                register.setAutoReceive(args[2]);
                return new CodelessQueryRegisterImpl().doBiz(new BankNotePayableRequest(Collections.singletonList(register)));
            case "receivable":
                NoteReceivableInfo receivable = new NoteReceivableInfo();
                receivable.setSubBizType(args[0]);
                receivable.setBillNo(args[1]);
                // receivable follows the same argument order as payable, with the receivable
                // model: sub-business type, then bill number.
                return new QueryReceive().doBiz(new BankNoteReceivableRequest(Collections.singletonList(receivable)));
            default:
                throw new IllegalArgumentException("unknown job " + job + "\n" + USAGE);
        }
    }
}
