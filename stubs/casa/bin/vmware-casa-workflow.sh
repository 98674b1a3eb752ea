#!/bin/bash
# Stand-in for the appliance's vmware-casa-workflow.sh (ClusterService.manageMigrationService, run through
# the sudo stand-in): "start|stop|status migration" starts, stops and reports the real migration service,
# com.vmware.vcops.casa.migration.MigrationServiceBootstrap (README "Workflow engine and migration service"),
# as a process of its own; the last line printed says "RUNNING" or "NOT RUNNING". It keeps the process id,
# the class path and the service's log in stubs/casa/work/workflow (or under $CASA_STUB_HOME), and stops
# only the process it started. Settings from its environment: CASA_MIGRATION_PORT (the service's port,
# default 8002), CASA_HOME (the CaSA work tree whose admin, maintenance user, master key and stores the
# service checks and uses; CaSA passes its casa.home, casa.clusterService.sudo; default 003_vmware/work/casa),
# CASA_MIGRATION_CP (the class path; default 003_vmware/target/classes and its dependencies, made once with mvn).
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../../.." && pwd)"
home="${CASA_STUB_HOME:-$here/../work}"
folder="$home/workflow"
mkdir -p "$folder"
pidfile="$folder/migration.pid"
casa="${CASA_HOME:-$root/003_vmware/work/casa}"
port="${CASA_MIGRATION_PORT:-8002}"

running() {
  [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null \
    && grep -q MigrationServiceBootstrap "/proc/$(cat "$pidfile")/cmdline" 2>/dev/null
}

if [ "$2" != "migration" ]; then
  echo "usage: vmware-casa-workflow.sh start|stop|status migration" >&2; exit 2
fi
case "$1" in
  start)
    if ! running; then
      cp="$CASA_MIGRATION_CP"
      if [ -z "$cp" ]; then
        if [ ! -s "$folder/classpath.txt" ]; then
          (cd "$root" && mvn -q -pl 003_vmware -am compile dependency:build-classpath \
             -Dmdep.outputFile="$folder/classpath.txt") >"$folder/classpath.log" 2>&1 \
            || { echo "migration service: NOT RUNNING (no class path, see $folder/classpath.log)"; exit 1; }
        fi
        cp="$root/003_vmware/target/classes:$(cat "$folder/classpath.txt")"
      fi
      setsid java -cp "$cp" -DPORT="$port" \
        -DADMIN_CREDENTIALS_FILE="$casa/storage/vcops/user/conf/adminuser.properties" \
        -DVCOPS_DATA_VCOPS="$casa/storage/vcops" -DALIVE_BASE="$casa/alive" -DUSER_CONF="$casa/alive/user/conf" \
        -DFIPS_FLAG_FILE="$casa/alive/user/conf/fips_mode" \
        com.vmware.vcops.casa.migration.MigrationServiceBootstrap start >"$folder/migration.log" 2>&1 </dev/null &
      echo $! > "$pidfile"
      echo "$port" > "$folder/migration.port"
      for i in $(seq 1 60); do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
        running || break
        sleep 1
      done
    fi
    if running; then echo "migration service on port $(cat "$folder/migration.port"): RUNNING"; else echo "migration service: NOT RUNNING"; exit 1; fi
    ;;
  stop)
    if running; then
      kill "$(cat "$pidfile")"
      for i in $(seq 1 30); do running || break; sleep 1; done
    fi
    rm -f "$pidfile"
    echo "migration service: NOT RUNNING"
    ;;
  status)
    if running; then echo "migration service on port $(cat "$folder/migration.port"): RUNNING"; else echo "migration service: NOT RUNNING"; fi
    ;;
  *)
    echo "usage: vmware-casa-workflow.sh start|stop|status migration" >&2; exit 2
    ;;
esac
