/*
 * Declares the operations a migration client can invoke. These move KPI rules, symptom data, alarm
 * alerts, certificates, CIQ data and FSDB data, start metrics rollup and read its progress, start
 * and stop a set of migration instances, and report current time and migrating state. A client
 * comes from Factory.createClient, which passes this interface and a PlatformExecutor to
 * BasicExecutorProxy.newProxy; how each call is carried out is decided there.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.alarm.dataobject.MigrationAlarmAlertData;
import com.vmware.vcops.platform.api.model.alarm.dataobject.SymptomDataMigrateInfo;
import com.vmware.vcops.platform.api.model.certificate.Certificate;
import com.vmware.vcops.platform.api.model.common.param.migration.MigrateDataParam;
import com.vmware.vcops.platform.api.model.common.param.migration.MigrateFsdbDataParam;
import com.vmware.vcops.platform.api.model.common.result.SymptomDefinitionMigrationResult;
import com.vmware.vcops.platform.api.model.common.result.migration.AlarmAlertMigrationResult;
import com.vmware.vcops.platform.api.model.common.result.migration.MetricsRollupProgress;
import com.vmware.vcops.platform.api.model.common.result.migration.SymptomDataMigrationResult;
import com.vmware.vcops.platform.api.model.common.result.migration.TimeSyncResult;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinitionMigrationList;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.utils.BasicExecutorProxy;

import java.util.List;
import java.util.Map;

public interface IMigrationApi {
    /**
     * The argument groups symptom definition data by metric id, and its map is null if no item was
     * ever added.
     */
    SymptomDefinitionMigrationResult migrateKpiRules(
            SymptomDefinitionMigrationList kpiRuleDataList);

    SymptomDataMigrationResult migrateSymptomData(
            List<SymptomDataMigrateInfo> symptomMigrationInfos);

    /**
     * Alert data arrives keyed by integer, one MigrationAlarmAlertData per key.
     */
    AlarmAlertMigrationResult migrateAlarmAlerts(
            Map<Integer, MigrationAlarmAlertData> alarmAlertRawData);

    PlatformResult migrateCertificates(
            List<Certificate> certificates);

    PlatformResult migrateCiqData(
            MigrateDataParam param);

    PlatformResult migrateFsdbData(
            MigrateFsdbDataParam param);

    PlatformResult startMetricsRollup();

    MetricsRollupProgress getRollupProgress();

    /**
     * Takes the full list of instances at once; stopAll takes no list.
     */
    PlatformResult startAll(
            List<MigrationInstance> migrationInstances);

    PlatformResult stopAll();

    TimeSyncResult getCurrentTime();

    /**
     * Returns a BooleanResult wrapper rather than a primitive boolean.
     */
    BooleanResult isMigrating();

    /**
     * Nested in an interface, so it is implicitly public and static; callers use
     * Factory.createClient without an instance.
     */
    final class Factory {

        public static IMigrationApi createClient(PlatformExecutor ex) {
            return BasicExecutorProxy.newProxy(IMigrationApi.class, ex);
        }

    }
}
