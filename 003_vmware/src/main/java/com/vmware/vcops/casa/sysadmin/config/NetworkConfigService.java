/*
 * Gathers the appliance's network settings for the UI into a new NetworkConfigVO. It runs one
 * command per value and stores that command's output with the trailing newline removed. Each step
 * builds its own GeneralCommand and runs it synchronously through execute, and no step reads
 * another's result. Pipelines run through /bin/sh -c so a shell handles their pipes and quoting,
 * while the domain name comes from calling hostname directly.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.support.subprocess.GeneralCommand;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/***
 * For UI to get network related information
 *
 */
public class NetworkConfigService {
    /**
     * SHELL and C_OPTION prefix each pipeline as "/bin/sh -c <pipeline>", which passes the whole
     * pipeline to the shell as one argument.
     */
    private static final String SHELL = "/bin/sh"; //$NON-NLS-1$

    private static final String C_OPTION = "-c"; //$NON-NLS-1$

    // eth0 -> network 1
    // TODO: Do we need to add eth1? How to handle it if user creates
    // eth1 through vm console?
    private static final String NETWORK1_NETMASK_COMMAND =
            // VM ifconfig
            "/sbin/ifconfig eth0 | awk -F: '/Mask:/{print $4}'"; //$NON-NLS-1$

    private static final String DOMAIN_NAME_COMMAND =
            "/bin/hostname"; //$NON-NLS-1$

    private static final String D_OPTION = "-d"; //$NON-NLS-1$

    /**
     * Keeps the resolv.conf lines containing "search" and strips that word and the spaces after
     * it, leaving space-separated domains.
     */
    private static final String DOMAIN_SEARCH_PATH_COMMAND =
            "/bin/cat /etc/resolv.conf | grep search | sed 's/search *//'"; //$NON-NLS-1$

    private static final String DOMAIN_NAME_SERVERS_COMMAND =
            "/bin/cat /etc/resolv.conf | grep nameserver | sed 's/nameserver *//'"; //$NON-NLS-1$

    /**
     * Takes the second column of the route table line containing "default", which holds the
     * gateway address.
     */
    private static final String DEFAULT_GETWAY_COMMAND =
            "/sbin/route | grep default | awk '{print $2}'"; //$NON-NLS-1$

    public NetworkConfigVO getNetworkConfigVO() {
        NetworkConfigVO networkConfigVO = new NetworkConfigVO();

        /**
         * Get network1 netmask.
         */
        GeneralCommand network1NetmaskGeneralCommand =
                new GeneralCommand(SHELL);
        network1NetmaskGeneralCommand.addArgument(C_OPTION);
        network1NetmaskGeneralCommand.addArgument(NETWORK1_NETMASK_COMMAND);

        String network1Netmask = network1NetmaskGeneralCommand.execute();
        networkConfigVO.setNetwork1Netmask(StringUtils.chomp(network1Netmask));

        /**
         * Get domain name.
         */
        GeneralCommand domainNameGeneralCommand = new GeneralCommand(DOMAIN_NAME_COMMAND);
        domainNameGeneralCommand.addArgument(D_OPTION);

        String domainName = domainNameGeneralCommand.execute();
        networkConfigVO.setDomainName(StringUtils.chomp(domainName));

        /**
         * Get domain search path.
         */
        GeneralCommand domainSearchPathGeneralCommand =
                new GeneralCommand(SHELL);
        domainSearchPathGeneralCommand.addArgument(C_OPTION);
        domainSearchPathGeneralCommand.addArgument(DOMAIN_SEARCH_PATH_COMMAND);

        String domainSearchPath = domainSearchPathGeneralCommand.execute();
        // chomp removes only the final newline before the split, so "a.example b.example\n" gives
        // [a.example, b.example] and empty output gives a list holding one empty string.
        // Arrays.asList returns a fixed-size list, so entries cannot be added or removed.
        List<String> domainSearchPathList =
                Arrays.asList(StringUtils.chomp(domainSearchPath).split(" ")); //$NON-NLS-1$
        networkConfigVO.setDomainSearchPath(domainSearchPathList);

        /**
         * Get domain name servers.
         */
        GeneralCommand domainNameServersGeneralCommand =
                new GeneralCommand(SHELL);
        domainNameServersGeneralCommand.addArgument(C_OPTION);
        domainNameServersGeneralCommand
                .addArgument(DOMAIN_NAME_SERVERS_COMMAND);

        String domainNameServers = domainNameServersGeneralCommand.execute();
        List<String> domainNameServersList =
                Arrays.asList(domainNameServers.split("\n")); //$NON-NLS-1$
        networkConfigVO.setDomainNameServers(domainNameServersList);

        /**
         * Get default getway.
         */
        GeneralCommand defaultGetwayGeneralCommand =
                new GeneralCommand(SHELL);
        defaultGetwayGeneralCommand.addArgument(C_OPTION);
        defaultGetwayGeneralCommand
                .addArgument(DEFAULT_GETWAY_COMMAND);

        String defaultGetway = defaultGetwayGeneralCommand.execute();
        networkConfigVO.setDefaultGateway(StringUtils.chomp(defaultGetway));

        return networkConfigVO;
    }
}
