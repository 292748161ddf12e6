/* Stand-in for the bank's direct-connect front end: an HTTP server on 127.0.0.1 answering from an XML file of bills. */
package bank;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Answers DLFETQJB (the bills of signAcc, of billTp when given, paged by startNo and rcdNum),
 * DLFETZFM (the bill fixBillPkgid: its fields and endorsement list) and the sync actions (the
 * bill's processing state), in the given charset.
 */
public class BankFrontEnd {

    private static final String OK = "AAAAAAA";
    private static final List<String> SYNC_ACTIONS = Arrays.asList("DLFETSYN", "DLFETSYN_R", "DLFETSYN_REGISTER");
    private static final List<String> SYNC_FIELDS = Arrays.asList("pbcPcsStat", "pbcPcsStatNm", "fixBillPkgid",
            "fixSubBillRng", "billStat", "fixCrclFlag");

    private final List<Element> bills;
    private final String charset;
    private final HttpServer server;

    /** Port 0 takes a free one. */
    public BankFrontEnd(File data, int port, String charset) throws IOException, JDOMException {
        this.bills = new SAXBuilder().build(data).getRootElement().getChildren("bill");
        this.charset = charset;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Element request = JDomUtils.string2Root(new String(exchange.getRequestBody().readAllBytes(), charset), charset);
        byte[] reply = JDomUtils.root2String(answer(request), charset).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Element answer(Element request) {
        String action = request.getChildTextTrim("action");
        Element reply = new Element("stream");
        if ("DLFETQJB".equals(action)) {
            String signAcc = request.getChildTextTrim("signAcc");
            String billTp = request.getChildTextTrim("billTp");
            List<Element> matches = bills.stream()
                    .filter(bill -> bill.getChildTextTrim("signAcc").equals(signAcc))
                    .filter(bill -> !StringUtils.isNotEmpty(billTp) || billTp.equals(bill.getChildTextTrim("billTp")))
                    .collect(Collectors.toList());
            int from = Math.min(matches.size(), Integer.parseInt(request.getChildTextTrim("startNo")) - 1);
            int to = Math.min(matches.size(), from + Integer.parseInt(request.getChildTextTrim("rcdNum")));
            JDomUtils.addChild(reply, "status", OK);
            JDomUtils.addChild(reply, "totalNum", String.valueOf(matches.size()));
            Element list = new Element("list");
            for (Element bill : matches.subList(from, to)) {
                Element row = new Element("row");
                bill.getChildren().stream().filter(field -> !"list".equals(field.getName()))
                        .forEach(field -> row.addContent(field.clone()));
                list.addContent(row);
            }
            return reply.addContent(list);
        }
        String billNo = request.getChildTextTrim("fixBillPkgid");
        Element bill = bills.stream().filter(b -> b.getChildTextTrim("fixBillPkgid").equals(billNo)).findFirst().orElse(null);
        if (bill == null || !"DLFETZFM".equals(action) && !SYNC_ACTIONS.contains(action)) {
            JDomUtils.addChild(reply, "status", "EEEEEEE");
            JDomUtils.addChild(reply, "statusText", bill == null ? "unknown bill " + billNo : "unknown action " + action);
            return reply;
        }
        JDomUtils.addChild(reply, "status", OK);
        if ("DLFETZFM".equals(action)) {
            bill.getChildren().forEach(field -> reply.addContent(field.clone()));
            Element list = bill.getChild("list");
            JDomUtils.addChild(reply, "totalNum", String.valueOf(list == null ? 0 : list.getChildren("row").size()));
        } else {
            SYNC_FIELDS.stream().map(bill::getChild).filter(field -> field != null)
                    .forEach(field -> reply.addContent(field.clone()));
        }
        return reply;
    }
}
