#!/usr/bin/env python3
# Stand-in for the appliance's post-upgrade check, for the CaSA web service
# (casa.pakService.postUpgradeCheckScriptPath; PakService.runSlicePostUpgradeCheck runs it with --json).
# It looks through the pak manager stand-in's logs ($CASA_PAK_LOG, else pak/log under stubs/casa/work or
# $CASA_STUB_HOME) for errors, names the steps of the staged paks ($CASA_PAK_REPO/<PAK ID>/status.json, else
# pak/repo) that failed with the errors in their logs, and reports this node's CPUs, disk and memory: the
# JSON of SlicePostUpgradeCheckResponse.
import argparse, json, os, re, shutil, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
pak_root = os.environ.get('CASA_PAK_REPO') or os.path.join(home, 'pak', 'repo')
log_root = os.environ.get('CASA_PAK_LOG') or os.path.join(home, 'pak', 'log')
error_line = re.compile(r'\b(ERROR|FATAL)\b|Exception|Traceback')

parser = argparse.ArgumentParser()
parser.add_argument('--json', action='store_true')
args = parser.parse_args()


def errors_in(path):
    try:
        with open(path, errors='replace') as f:
            return [line.rstrip('\n') for line in f if error_line.search(line)]
    except OSError:
        return []


log_file_errors = []
for folder, _, files in sorted(os.walk(log_root)):
    for name in sorted(files):
        path = os.path.join(folder, name)
        found = errors_in(path)
        if found:
            log_file_errors.append({'logFile': path, 'logErrors': found})

pak_state_errors = []
if os.path.isdir(pak_root):
    for pak_id in sorted(os.listdir(pak_root)):
        status_file = os.path.join(pak_root, pak_id, 'status.json')
        if not os.path.isfile(status_file):
            continue
        status = json.load(open(status_file))
        for key, code in sorted(status.items()):
            if key.endswith('_exit_code') and str(code) != '0':
                step = key[:-len('_exit_code')]
                logs = [status[k] for k in (step + '_log_file', step + '_error_log_file') if status.get(k)]
                pak_state_errors.append({'stateName': '%s %s' % (pak_id, step),
                                         'logFileErrorObjects': [{'logFile': p, 'logErrors': errors_in(p)} for p in logs]})

disk = shutil.disk_usage(home if os.path.isdir(home) else '/')
memory = {}
if os.path.exists('/proc/meminfo'):
    for line in open('/proc/meminfo'):
        name, _, value = line.partition(':')
        memory[name] = value.strip()

result = {
    'cpuCount': os.cpu_count() or 1,
    'diskInfo': 'total %d MB, free %d MB' % (disk.total // 2 ** 20, disk.free // 2 ** 20),
    'memoryInfo': 'total %s, available %s' % (memory.get('MemTotal', '?'), memory.get('MemAvailable', '?')),
    'logFileErrors': log_file_errors,
    'pakStateErrors': pak_state_errors,
    'upgradeCheckResult': not log_file_errors and not pak_state_errors,
}
if args.json:
    print(json.dumps(result))
else:
    print('upgrade check %s: %d log files with errors, %d failed pak steps'
          % ('passed' if result['upgradeCheckResult'] else 'failed', len(log_file_errors), len(pak_state_errors)))
sys.exit(0)
