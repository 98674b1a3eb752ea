/*
 * Converts between strings and typed values for service requests: lenient parsers that turn
 * missing or malformed input into null, builders and parsers for URI paths and query strings, and
 * UTF-8 URL encode and decode helpers that the path and query methods route through.
 * parseCollection feeds the UUID and integer collection parsers. trimSlashes and urlDecode feed
 * parseURIPath. QueryStringBuilder encodes each name and value as it is added, so build only joins
 * them. main runs two printed self-checks of trimSlashes and parseURIPath.
 */
package com.vmware.vcops.service.platform;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Utility class
 */
public class ServiceUtils {

    public static Integer parseInteger(String s) {
        if (s == null) {
            return null;
        }

        // Any parse failure, such as "abc" or the out-of-range "3000000000", yields null rather
        // than an exception, so null means both missing and malformed input.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static Long parseLong(String s) {
        if (s == null) {
            return null;
        }

        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static Double parseDouble(String s) {
        if (s == null) {
            return null;
        }

        // Unlike the integer parsers, Double.parseDouble ignores surrounding whitespace, so " 1.5
        // " parses to 1.5.
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static UUID parseUUID(String s) {
        if (s == null) {
            return null;
        }

        try {
            // UUID.fromString throws on a badly formed string, and that exception becomes null
            // here.
            return UUID.fromString(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] parseCollection(String s) {
        // [1, 2, 3]
        if (s == null || s.length() <= 2) {
            return null;
        }

        try {
            String[] result = null;
            // Only a bracketed string is split, and anything else leaves result null. The
            // separator is exactly comma-space, so "[1, 2, 3]" gives "1", "2", "3" while "[1,2,3]"
            // gives the single token "1,2,3".
            if (s.startsWith("[") && s.endsWith("]")) {
                s = s.substring(1, s.length() - 1);
                result = s.split(", ");
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static Collection<UUID> parseUUIDCollection(String s) {
        String[] strUUIDs = parseCollection(s);
        if (strUUIDs == null) {
            return null;
        }

        try {
            // A HashSet drops duplicates and order, so "[a, a]" with a valid UUID yields one
            // element, and a single bad token makes the whole result null.
            Collection<UUID> result = new HashSet<UUID>(strUUIDs.length);
            for (String strUUID : strUUIDs) {
                result.add(UUID.fromString(strUUID));
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static Collection<Integer> parseIntegerCollection(String s) {
        String[] strIntegers = parseCollection(s);
        if (strIntegers == null) {
            return null;
        }

        try {
            // A token such as "1,2", left when the space after a comma is missing, fails
            // Integer.parseInt, so the method returns null rather than a partial set.
            Collection<Integer> result = new HashSet<Integer>(strIntegers.length);
            for (String strInteger : strIntegers) {
                result.add(Integer.parseInt(strInteger));
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses URI string and returns the URL-decoded string components without the leading "/".
     * Removes all the white space around the components
     * 
     * @param path
     * @return list of URI tokens or null if none
     */
    public static String[] parseURIPath(String path) {
        if (path == null) {
            return null;
        }

        // Whitespace is trimmed before slashes are stripped: " / hello/world/ 123/ " becomes "
        // hello/world/ 123", which splits into " hello", "world" and " 123".
        path = trimSlashes(path.trim());

        // For an empty path, split returns one empty string, so "/" yields a one-element array
        // holding "" rather than null, and an inner "//" also yields an empty component.
        String[] components = path.split("/");
        if (components == null || components.length == 0) {
            return null;
        }

        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                // Each component is trimmed before decoding, so literal outer spaces are dropped
                // while an encoded "%20" survives as a space.
                components[i] = urlDecode(components[i].trim());
            }
        }

        return components;
    }

    /**
     * Creates URI. For example: [1, 2, 3] will be translated to /1/2/3
     * 
     * @param components
     * @return
     */
    public static String buildURIPath(List<String> components) {
        // The path starts with "/", so a null or empty list gives just "/". prependSlash adds a
        // separator only between components, so "a b" and "c" give "/a+b/c".
        StringBuilder path = new StringBuilder("/");

        boolean prependSlash = false;
        if (components != null) {
            for (String component : components) {
                String c = urlEncode(component);
                // An empty component would put "//" into the path, so it is rejected.
                if (c.isEmpty()) {
                    throw new IllegalArgumentException("empty URI path component");
                }

                if (prependSlash) {
                    path.append("/");
                }

                path.append(c);
                prependSlash = true;
            }
        }

        return path.toString();
    }

    /**
     * The name and value of each parameter are URL-encoded
     * 
     * @param queryParams
     * @return query string parameters or null if no params
     */
    public static String buildQueryString(Map<String, String> queryParams) {
        if (queryParams == null || queryParams.isEmpty()) {
            return null;
        }

        StringBuilder qs = new StringBuilder();

        // Parameters come out in the map's iteration order, so for a HashMap their order in the
        // string is not fixed.
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            if (qs.length() > 0) {
                qs.append("&");
            }

            String name = urlEncode(param.getKey());
            if (name == null || name.isEmpty()) {
                throw new RuntimeException("invalid param name: " + name);
            }

            String value = urlEncode(param.getValue());
            if (value == null) {
                throw new RuntimeException("invalid param value: " + value);
            }

            qs.append(name).append("=").append(value);
        }

        return qs.toString();
    }

    /**
     * removes leading and trailing all consecutive '/' chars if any
     * 
     * @param s
     */
    public static String trimSlashes(String s) {
        if (s == null) {
            return s;
        }

        // The trailing run is stripped first, then the leading one: "////a//b//" becomes "a//b",
        // keeping inner doubled slashes.
        s = s.replaceAll("/+$", ""); //end
        s = s.replaceAll("^/+", ""); //start

        return s;
    }

    public static Map<String, String> parseQueryString(String qs) {
        if (qs == null) {
            return null;
        }

        qs = qs.trim();
        if (qs.isEmpty()) {
            return null;
        }

        String[] paramTokens = qs.split("&");
        Map<String, String> params = new HashMap<String, String>(paramTokens.length);

        for (String param : paramTokens) {
            param = param.trim();

            // Each pair splits on the first "=" only, so "a=b=c" maps a to "b=c". A bare "flag"
            // maps to "", and an empty name, as in "=x" or the gap in "a&&b", is skipped.
            String[] tokens = param.split("=", 2);
            if (tokens.length == 0) {
                continue;
            }

            String name = tokens[0].trim();
            if (name.isEmpty()) {
                continue;
            }

            String value = null;
            if (tokens.length > 1) {
                value = tokens[1].trim();
            } else {
                //empty string, param detected but no value
                value = "";
            }

            // Decoding happens after splitting, so an encoded "%26" or "%3D" stays inside its
            // value. A repeated name keeps the last value.
            params.put(urlDecode(name), urlDecode(value));
        }

        return params;
    }

    /**
     * utility class to build a URL query string
     */
    public static class QueryStringBuilder {
        /**
         * Holds names and values already URL-encoded and keyed by encoded name, so adding the same
         * name twice keeps only the latest value.
         */
        private Map<String, String> params = new HashMap<String, String>();

        public QueryStringBuilder add(String name, String value) {
            if (name == null || value == null) {
                throw new IllegalArgumentException("invalid param: " + name + ", " + value);
            }

            // The name is trimmed before encoding, so " a " and "a" share one key. The value is
            // encoded without trimming.
            name = ServiceUtils.urlEncode(name.trim());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty param name");
            }

            params.put(name, ServiceUtils.urlEncode(value));

            return this;
        }

        public QueryStringBuilder add(String name, int value) {
            if (name == null) {
                throw new IllegalArgumentException("invalid param name: " + name);
            }

            name = ServiceUtils.urlEncode(name.trim());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty param name");
            }

            // Number and boolean strings such as "-5", "1.0E10" or "true" hold only characters
            // URLEncoder leaves unchanged, so they are stored without encoding.
            params.put(name, new Integer(value).toString());

            return this;
        }

        public QueryStringBuilder add(String name, long value) {
            if (name == null) {
                throw new IllegalArgumentException("invalid param name: " + name);
            }

            name = ServiceUtils.urlEncode(name.trim());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty param name");
            }

            params.put(name, new Long(value).toString());

            return this;
        }

        public QueryStringBuilder add(String name, double value) {
            if (name == null) {
                throw new IllegalArgumentException("invalid param name: " + name);
            }

            name = ServiceUtils.urlEncode(name.trim());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty param name");
            }

            params.put(name, new Double(value).toString());

            return this;
        }

        public QueryStringBuilder add(String name, boolean value) {
            if (name == null) {
                throw new IllegalArgumentException("invalid param name: " + name);
            }

            name = ServiceUtils.urlEncode(name.trim());
            if (name.isEmpty()) {
                throw new IllegalArgumentException("empty param name");
            }

            params.put(name, new Boolean(value).toString());

            return this;
        }

        public String build() {
            // Returns null, not "", when nothing was added. ServiceRequestBuilder.build checks for
            // null before appending the result to a manual query string.
            if (params.isEmpty()) {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }

                sb.append(param.getKey()).append("=").append(param.getValue());
            }

            return sb.toString();
        }
    }

    public static String urlEncode(String s) {
        // be sure to catch any null pointers...
        if (s == null) {
            return null;
        }

        // Empty input comes back unchanged, so buildURIPath can still detect empty components
        // after encoding. URLEncoder turns a space into "+", not "%20".
        if (s.isEmpty()) {
            return s;
        }

        try {
            // The charset-name overload declares the checked UnsupportedEncodingException, which
            // the catch rethrows as an unchecked RuntimeException.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("failed to encode: " + s, e);
        }
    }

    public static String urlDecode(String s) {
        // be sure to catch any null pointers...
        if (s == null) {
            return null;
        }

        if (s.isEmpty()) {
            return s;
        }

        try {
            // Decoding turns "+" into a space and throws on a malformed escape such as "%zz". Any
            // such exception is rethrown as a RuntimeException.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("failed to encode: " + s, e);
        }
    }

    /**
     * Manual self-check that prints PASS or FAIL for trimSlashes on a path padded with slashes and
     * for parseURIPath on a path padded with spaces; a failure only prints and does not change the
     * exit status.
     */
    public static void main(String[] args) {
        //test1
        String ref = "hello/world//123";
        String t = "////" + ref + "//////";
        String r = trimSlashes(t);
        if (ref.equals(r)) {
            System.out.println("PASS: string trimmed correctly");
        } else {
            System.out.println("FAIL: string trimmed incorrectly: " + r);
        }

        //test2
        ref = " / hello/world/ 123/ ";
        String[] tkns = ServiceUtils.parseURIPath(ref);
        if (tkns != null && tkns.length == 3 && "hello".equals(tkns[0]) && "world".equals(tkns[1]) && "123".equals(tkns[2])) {
            System.out.println("PASS: uri tokenized correctly");
        } else {
            System.out.println("FAIL: uri tokenized incorrectly: " + tkns);
        }
    }

}
