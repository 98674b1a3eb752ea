# Stand-in for the appliance's support bundle tool (SupportBundleCommand.commandPath). Bundles are
# folders stubs/casa/work/support-bundle/TIMESTAMP (or under $CASA_STUB_HOME), made at once:
#   -a create -q -t TS [-m] -f CODES  makes the bundle: a zip of the slice's log files
#                                      ($ALIVE_BASE/user/log when set), a cluster-level zip when
#                                      the codes hold 4, the summary and the log; BUSY_CREATE_SUPPORT_BUNDLE
#                                      if a bundle of that timestamp is being made
#   -a list -q                         prints the timestamps, one a line
#   -a get -q -t TS                    prints the bundle folder, the slice-level file, the
#                                      cluster-level file (if any), the summary and the log, one a
#                                      line, or STATUS_NOT_FOUND
#   -a status -q [-t TS]               prints "STATUS_SUCCESS TS" (or STATUS_PROGRESS / STATUS_NOT_FOUND);
#                                      without -t, the bundle in progress, if any
#   -a delete -t TS                    SUCCESS, or TIMESTAMP_NOT_FOUND
#   -a ftpupload -t TS --ftp URL ...   FTP_UPLOAD_SUCCESS after an upload with Python's ftplib,
#                                      CAN_NOT_CONNECT_TO_FTP when the server can't be reached
import argparse, ftplib, os, shutil, sys, zipfile
from urllib.parse import urlparse

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
root = os.path.join(home, 'support-bundle')
parser = argparse.ArgumentParser()
parser.add_argument('-a', required=True, choices=['create', 'list', 'get', 'status', 'delete', 'ftpupload'])
parser.add_argument('-q', action='store_true')
parser.add_argument('-t')
parser.add_argument('-m', action='store_true')
parser.add_argument('-f', default='')
parser.add_argument('--ftp')
parser.add_argument('--ftp_username')
parser.add_argument('--ftp_password')
args = parser.parse_args()
os.makedirs(root, exist_ok=True)


def folder(ts):
    if not ts or not ts.isdigit():
        print('a numeric timestamp (-t) is needed', file=sys.stderr)
        sys.exit(2)
    return os.path.join(root, ts)


def files(ts):
    d = folder(ts)
    size = 'light' if os.path.exists(os.path.join(d, 'light')) else 'full'
    paths = [d, os.path.join(d, '%s-slice-%s.zip' % (ts, size))]
    cluster = os.path.join(d, '%s-4-%s.zip' % (ts, size))
    if os.path.exists(cluster):
        paths.append(cluster)
    return paths + [os.path.join(d, 'summary.txt'), os.path.join(d, 'support-bundle.log')]


def status(ts):
    d = folder(ts)
    if os.path.exists(os.path.join(d, 'summary.txt')):
        return 'STATUS_SUCCESS'
    return 'STATUS_PROGRESS' if os.path.isdir(d) else 'STATUS_NOT_FOUND'


if args.a == 'create':
    d = folder(args.t)
    if os.path.isdir(d) and status(args.t) == 'STATUS_PROGRESS':
        print('BUSY_CREATE_SUPPORT_BUNDLE')
        sys.exit(0)
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
    codes = [c for c in args.f.split(',') if c]
    if args.m:
        open(os.path.join(d, 'light'), 'w').close()
    paths = files(args.t)
    logs = os.path.join(os.environ['ALIVE_BASE'], 'user', 'log') if os.environ.get('ALIVE_BASE') else None
    with zipfile.ZipFile(paths[1], 'w') as z:
        z.writestr('README.txt', 'support bundle %s, filters %s\n' % (args.t, ','.join(codes)))
        if logs and os.path.isdir(logs):
            for base, _, names in os.walk(logs):
                for name in names:
                    if name.endswith('.log'):
                        z.write(os.path.join(base, name), os.path.relpath(os.path.join(base, name), logs))
    if '4' in codes:
        with zipfile.ZipFile(os.path.join(d, os.path.basename(paths[1]).replace('-slice-', '-4-')), 'w') as z:
            z.writestr('README.txt', 'cluster level bundle %s\n' % args.t)
    with open(os.path.join(d, 'support-bundle.log'), 'w') as f:
        f.write('created support bundle %s with filters %s\n' % (args.t, ','.join(codes)))
    with open(os.path.join(d, 'summary.txt'), 'w') as f:
        f.write('[Summary]\n')
        for code in codes:
            f.write('filter = %s\n' % code)
        f.write('status = SUCCESS\nsizetype = %s\n\n[DetailedSummary]\n' % ('light' if args.m else 'full'))
        for code in codes:
            f.write('%s = SUCCESS\n' % code)
elif args.a == 'list':
    for ts in sorted(os.listdir(root)):
        if status(ts) == 'STATUS_SUCCESS':
            print(ts)
elif args.a == 'get':
    if status(args.t) == 'STATUS_NOT_FOUND':
        print('STATUS_NOT_FOUND')
    else:
        print('\n'.join(files(args.t)))
elif args.a == 'status':
    if args.t:
        print('%s %s' % (status(args.t), args.t))
    else:
        for ts in sorted(os.listdir(root)):
            if status(ts) == 'STATUS_PROGRESS':
                print('STATUS_PROGRESS %s' % ts)
elif args.a == 'delete':
    if status(args.t) == 'STATUS_NOT_FOUND':
        print('TIMESTAMP_NOT_FOUND')
    elif status(args.t) == 'STATUS_PROGRESS':
        print('STATUS_IN_PROGRESS')
    else:
        shutil.rmtree(folder(args.t))
        print('SUCCESS')
elif args.a == 'ftpupload':
    if status(args.t) != 'STATUS_SUCCESS':
        print('TIMESTAMP_NOT_FOUND')
        sys.exit(0)
    url = urlparse(args.ftp if '://' in args.ftp else 'ftp://' + args.ftp)
    try:
        ftp = ftplib.FTP()
        ftp.connect(url.hostname, url.port or ftplib.FTP_PORT, timeout=30)
        ftp.login(args.ftp_username or 'anonymous', args.ftp_password or '')
        if url.path.strip('/'):
            ftp.cwd(url.path)
        path = files(args.t)[1]
        with open(path, 'rb') as f:
            ftp.storbinary('STOR ' + os.path.basename(path), f)
        ftp.quit()
    except (OSError, ftplib.Error) as e:
        print('CAN_NOT_CONNECT_TO_FTP %s' % e)
        sys.exit(0)
    print('FTP_UPLOAD_SUCCESS')
