/*
 * Finds directory servers for a domain through DNS SRV lookups, and builds the domain's LDAP base
 * DN. getAdServers asks first for global catalog records and then for domain controller records.
 * For each lookup, getServersInOrder fetches the parsed records from getServers and sorts them by
 * priority. Within each priority it draws records at random in proportion to their weight, using
 * pickOneRecordRegardingWeight. Each group is split so that entries on the SSL port come before
 * the others. A failed global catalog lookup is only logged, while a failed domain controller
 * lookup ends the call with a LocalizedException.
 */
package com.vmware.vcops.common.util;

import com.vmware.vcops.common.l10n.LocalizedException;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.lang.StringUtils;

public class DomainServerResolver {
    private static final Logger logger = LogManager.getLogger(DomainServerResolver.class);
    /**
     * SecureRandom drives the weighted draw among records that share a priority.
     */
    private static final Random RND = new SecureRandom();
    /**
     * 636 and 3269 are the standard LDAPS ports for domain controllers and global catalogs;
     * records on these ports get ssl set and are listed ahead of the rest of their group.
     */
    private static final int SSL_DC_PORT = 636;
    private static final int SSL_GC_PORT = 3269;

    // the domain user login to
    private final String domain;

    public DomainServerResolver(String domain) {
        this.domain = domain;
    }

    /**
     * Returns null when the domain is null. Otherwise it returns global catalog entries followed
     * by domain controller entries, with SSL entries first within each group and priority/weight
     * order within each part.
     */
    public List<HostPort> getAdServers() throws LocalizedException {
        if (domain == null) {
            return null;
        }

        List<HostPort> ret = new ArrayList<HostPort>();
        List<HostPort> sortedSSL = new ArrayList<HostPort>();
        List<HostPort> sortedNOSSL = new ArrayList<HostPort>();

        try {
            List<HostPort> gcServers = getServersInOrder(domain, "_ldap._tcp.gc._msdcs.");
            if (gcServers != null) {
                for (HostPort hp : gcServers) {
                    if (hp.port == SSL_GC_PORT) {
                        hp.ssl = true;
                        sortedSSL.add(hp);
                    } else {
                        sortedNOSSL.add(hp);
                    }
                }
                ret.addAll(sortedSSL);
                ret.addAll(sortedNOSSL);
            }
        } catch (NamingException e) {
            // Not fatal: the domain controller lookup still runs, and its entries then make up the
            // whole result.
            logger.warn("Unable to fetch global catalog details for domain: " + domain, e);
        }

        // The two lists are reused for the domain controller pass; without clearing them, the
        // global catalog entries would be appended to ret a second time.
        sortedNOSSL.clear();
        sortedSSL.clear();
        try {
            List<HostPort> adServers = getServersInOrder(domain, "_ldap._tcp.dc._msdcs.");
            if (adServers != null) {
                for (HostPort hp : adServers) {
                    if (hp.port == SSL_DC_PORT) {
                        hp.ssl = true;
                        sortedSSL.add(hp);
                    } else {
                        sortedNOSSL.add(hp);
                    }
                }

                ret.addAll(sortedSSL);
                ret.addAll(sortedNOSSL);
            }
        } catch (NamingException e) {
            // A failure here aborts the whole call and discards any global catalog entries already
            // collected.
            throw new LocalizedException(LocalizedMsg._tr(
                    "Unable to resolve domain name: %1. Reason: %2", new Object[]{domain,
                    e.getLocalizedMessage()}));
        }

        return ret;
    }

    /**
     * Turns each dot-separated label into a DC component; for example, "corp.example.com" gives
     * "DC=corp,DC=example,DC=com".
     */
    public String getBaseDN() {
        if (domain == null) {
            return null;
        }

        String[] dcs = domain.split("\\.");
        String searchDc = "";
        for (String dc : dcs) {
            searchDc += ("DC=" + dc + ",");
        }
        // Drops the comma left after the last component.
        searchDc = searchDc.substring(0, searchDc.length() - 1);
        return searchDc;
    }

    /**
     * ssl is set only by getAdServers; equality compares host and port only.
     */
    public static class HostPort {
        public final String host;
        public final int port;
        public boolean isGlobalCatalog = false; // whether or not it is Global Catalog that is different from normal AD
        public boolean ssl = false;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof HostPort)) {
                return false;
            }

            HostPort that = (HostPort) obj;
            return StringUtils.equals(host, that.host) && this.port == that.port;
        }
    }

    /**
     * compareTo orders records by priority alone, lowest first; weight is used only when picking
     * among records of equal priority.
     */
    protected static class SrvRecord implements Comparable<SrvRecord> {
        final int priority;
        final int weight;
        final String name;
        final int port;

        SrvRecord(int priority, int weight, String name, int port) {
            this.priority = priority;
            this.weight = weight;
            this.name = name;
            this.port = port;
        }

        /**
         * Parses the SRV text form "priority weight port target"; for example, "0 100 389
         * dc1.example.com." gives priority 0, weight 100 and port 389. A wrong field count or a
         * non-numeric field yields null, so getServers can skip the record.
         */
        static SrvRecord fromRecordString(String recordStr) {
            String[] record = recordStr.split(" ");
            if (record.length != 4) {
                // Malform record string - should always be [priority] [weight] [port] [hostname]
                return null;
            }

            try {
                int priority = Integer.parseInt(record[0]);
                int weight = Integer.parseInt(record[1]);
                int port = Integer.parseInt(record[2]);

                return new SrvRecord(priority, weight, record[3], port);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }

        @Override
        public int compareTo(SrvRecord o) {
            if (this.priority < o.priority) {
                return -1;
            }

            if (this.priority > o.priority) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Collections.sort is stable, so records of equal priority keep their DNS order until the
     * weighted draw shuffles them.
     */
    private List<HostPort> getServersInOrder(String domain, String serviceProtocol) throws NamingException {
        List<SrvRecord> records = getServers(domain, serviceProtocol);

        List<HostPort> servers = new ArrayList<HostPort>(records.size());

        // order by priority
        Collections.sort(records);

        // Walks the sorted list in runs of equal priority. For example, priorities 0, 0, 10 give a
        // run of two and then a run of one. Each run is emptied before the next one starts, so
        // lower priority values always come first.
        int i = 0;
        while (i < records.size()) {
            // Group by priority, records are sorted
            List<SrvRecord> subList = new LinkedList<SrvRecord>();
            subList.add(records.get(i));
            int priority = records.get(i).priority;
            i++;
            while (i < records.size() && records.get(i).priority == priority) {
                subList.add(records.get(i));
                i++;
            }

            // Iteratively pick up one record
            while (!subList.isEmpty()) {
                // Each call removes the chosen record from subList, which is what lets this loop
                // end.
                SrvRecord r = pickOneRecordRegardingWeight(subList);
                servers.add(new HostPort(canonizeHostName(r.name), r.port));
            }
        }

        return servers;
    }

    private List<SrvRecord> getServers(String domain, String serviceProtocol) throws NamingException {
        // For debugging purposes sudo tcpdump port 53

        Hashtable<String, String> env = new Hashtable<String, String>();
        // Uses the JDK DNS provider of JNDI; "dns:" names no server, so the provider falls back to
        // the platform's configured DNS servers.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put(Context.PROVIDER_URL, "dns:");

        Attributes attributes = null;
        String dnsServers = null;
        DirContext ctx = null;
        try {
            ctx = new InitialDirContext(env);
            // Read back only so that the error log can show which servers were queried.
            dnsServers = (String) ctx.getEnvironment().get(Context.PROVIDER_URL);
            attributes = ctx.getAttributes(serviceProtocol + domain, new String[]{"SRV"});
        } catch (NamingException e) {
            logger.error("Error while querying DNS servers [ " + dnsServers + " ] for domain [ " + domain + " ] ", e);
            throw e;
        } finally {
            // The context is closed on both paths, and a close failure is swallowed so it cannot
            // replace the lookup result or its exception.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException ignored) {
                    // nothing more to release
                }
            }
        }

        // attributes cannot be null here, because any lookup failure has already been rethrown.
        Attribute value = attributes.get("SRV");

        // A missing or empty SRV answer counts as a failed lookup, which getAdServers handles
        // differently for each of its two passes.
        if (value == null || value.size() == 0) {
            throw new NamingException("Could not lookup domain server for " + domain + " (empty SRV DNS record)");
        }

        // parse the SRV records, skipping malformed ones
        List<SrvRecord> records = new ArrayList<SrvRecord>(value.size());
        for (int i = 0; i < value.size(); i++) {
            SrvRecord r = SrvRecord.fromRecordString((String) value.get(i));
            if (r != null) {
                records.add(r);
            }
        }

        // If every record was malformed, the lookup is treated as failed as well.
        if (records.isEmpty()) {
            throw new NamingException("Could not lookup domain server for " + domain + " (malform SRV DNS records)");
        }

        return records;
    }

    /**
     * Removes and returns one record, chosen with probability proportional to weight. With weights
     * 10, 30 and 60, totalWeight is 100 and p falls in 0..99: below 10 picks the first, 10 to 39
     * the second, and 40 to 99 the third.
     */
    private SrvRecord pickOneRecordRegardingWeight(List<SrvRecord> records) {
        // don't do hard stuff if there's only one item
        if (records.size() == 1) {
            return records.remove(0);
        }

        // sum weight
        int totalWeight = 0;
        for (SrvRecord r : records) {
            totalWeight += r.weight;
        }

        // nextInt rejects a bound of 0, so when all weights are zero the first remaining record is
        // taken, which keeps DNS order.
        if (totalWeight == 0) {
            return records.remove(0);
        }

        // pick a random value
        int p = RND.nextInt(totalWeight);
        int accumlated = 0;

        Iterator<SrvRecord> iter = records.iterator();
        while (iter.hasNext()) {
            SrvRecord r = iter.next();
            accumlated += r.weight;
            if (p < accumlated) {
                // got it
                iter.remove();
                return r;
            }
        }

        // Actually should not come to here
        return records.remove(0);
    }

    /**
     * Strips the trailing root dot that SRV targets carry; for example, "dc1.example.com." becomes
     * "dc1.example.com".
     */
    private static String canonizeHostName(String host) {
        if (host.endsWith(".")) {
            return host.substring(0, host.length() - 1);
        }

        return host;
    }

    /**
     * Prints each resolved host:port and then the base DN for the domain passed to the
     * constructor.
     */
    public static void main(String[] args) throws LocalizedException {
        DomainServerResolver dns = new DomainServerResolver("<Enter domain here>");
        List<HostPort> hosts = dns.getAdServers();
        // hosts is null only when the domain is null; a lookup failure throws instead.
        if (hosts == null) {
            System.out.println("No hosts");
        } else {
            for (HostPort h : hosts) {
                System.out.println(h.host + ":" + h.port);
            }
        }

        String baseDn = dns.getBaseDN();
        System.out.println("Base DN: " + baseDn);
    }
}
