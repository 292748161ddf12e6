/* Stand-in for the host platform's codeless packer: fills a request structure of codeless-struct.properties. */
package kd.ebg.note.business.PackerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;

public class PackerUtil {

    private static final Pattern FIELD = Pattern.compile("\\$\\{(\\w+)}");

    /** Struct id to request template, from codeless-struct.properties. */
    public static Map<String, String> getStructMap() {
        Properties properties = new Properties();
        try (InputStream in = PackerUtil.class.getResourceAsStream("/codeless-struct.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> map = new HashMap<>();
        for (String structId : properties.stringPropertyNames()) {
            map.put(structId, properties.getProperty(structId));
        }
        return map;
    }

    /** Fills ${accNo}, ${date}, and ${name} from the bean's property name, else from the bank parameter name. */
    public static String packerInfo(Object bean, Map<String, String> structMap, String structId, String dateStr, String accNo) {
        Matcher matcher = FIELD.matcher(structMap.get(structId));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            Object value;
            if ("accNo".equals(name)) {
                value = accNo;
            } else if ("date".equals(name)) {
                value = dateStr;
            } else {
                value = property(bean, name);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** The host's codeless packing of a sync request: today's date and the context's account. */
    public static String packerInfo(Object bean, String structId) {
        return packerInfo(bean, getStructMap(), structId, LocalDateUtil.formatDate(LocalDate.now()),
                EBContext.getContext().getAcnt().getAccNo());
    }

    private static Object property(Object bean, String name) {
        try {
            return bean.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(bean);
        } catch (NoSuchMethodException e) {
            return RequestContextUtils.getBankParameterValue(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
