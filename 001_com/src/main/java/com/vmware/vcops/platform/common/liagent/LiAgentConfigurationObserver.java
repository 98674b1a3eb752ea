package com.vmware.vcops.platform.common.liagent;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;
import com.vmware.vcops.platform.logging.LoggerConfiguration;
import com.vmware.vcops.platform.services.observer.Observer;

import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class updates the logger configuration with the Log insight agent ip address, port and protocol
 *
 */
public class LiAgentConfigurationObserver implements Observer
{
   protected final Logger logger = LoggerFactory.getLogger(getClass());

   private LoggerConfiguration loggerConfiguration = null;

   private LDUEntity lduid = null;

   public LiAgentConfigurationObserver(LoggerConfiguration loggerConfiguration)
   {
      this.loggerConfiguration = loggerConfiguration;
   }

   @Override
   public void update(String topic, Object arg)
   {
      try {
         logger.info("LI configuration changed updating the property file");
         // Expects arg shaped as ((host, port), protocol). Any other shape fails here, and the
         // catch below only logs it.
         Pair<Pair<String, String>, String> liAgentConfigurationPair = (Pair<Pair<String, String>, String>)arg;
         Pair<String, String> hostPortPair = liAgentConfigurationPair.getfirst();
         String host = hostPortPair.getfirst();
         String port = hostPortPair.getsecond();
         String protocol = liAgentConfigurationPair.getsecond();
         if (StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(port))
         {
            // A non-numeric port, or a protocol other than cfapi or syslog, throws; that is also
            // only logged. A null or empty protocol lets the port choose it. The cluster name, SSL
            // settings and forwarded entities are kept as they are.
            SysLogResult current = loggerConfiguration.getSysLogSettings(EnumSet.allOf(LDUEntity.Entity.class), false);
            EnumSet<LDUEntity.Entity> entities = EnumSet.noneOf(LDUEntity.Entity.class);
            if (current.getEntityForwardingStates() != null) {
               for (Map.Entry<LDUEntity.Entity, Boolean> state : current.getEntityForwardingStates().entrySet()) {
                  if (Boolean.TRUE.equals(state.getValue())) {
                     entities.add(state.getKey());
                  }
               }
            }
            loggerConfiguration.startForwardingServerLogs(entities, host, Integer.valueOf(port),
                  StringUtils.isEmpty(protocol) ? null : SysLogResult.SyslogProtocol.valueOf(protocol),
                  current.getClusterName(), current.isSslEnabled(), current.getSslCertPath());
            logger.info("LI configuration update completed successfully");
         } else
         {
            logger.error("IP Address / Port for LI Agent configuration is null");
         }
      } catch (Exception e)
      {
         logger.error("LI Configuration update failed", e);
      }
   }
}
