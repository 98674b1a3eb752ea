# Stand-in for the appliance's script that checks an uploaded web server certificate file
# (SecurityService.validateWebServerCertificateCommandString):
#   -i FILE --no_describe --json --level NONE [--password PASSWORD]
# The file must hold a private key and a certificate chain of two or more certificates that
# openssl reads and that have not expired. Valid: exit 0 and {"exitCode": 0, ...} on stdout.
# Not valid: exit 1 and {"exitCode": -1, "errors": [...]} on stdout, nothing on stderr (the
# caller reads the errors from stdout).
import argparse, json, re, subprocess, sys

parser = argparse.ArgumentParser()
parser.add_argument('-i', required=True)
parser.add_argument('--no_describe', action='store_true')
parser.add_argument('--json', action='store_true')
parser.add_argument('--level')
parser.add_argument('--password')
args = parser.parse_args()

errors = []
try:
    text = open(args.i).read()
except (IOError, UnicodeDecodeError) as e:
    text = ''
    errors.append({'code': 'READ', 'message': 'cannot read %s: %s' % (args.i, e)})
certs = re.findall(r'-----BEGIN CERTIFICATE-----.*?-----END CERTIFICATE-----', text, re.S)
if text and not re.search(r'-----BEGIN (RSA |EC |ENCRYPTED )?PRIVATE KEY-----', text):
    errors.append({'code': 'NO_KEY', 'message': 'the file holds no private key'})
if text and len(certs) < 2:
    errors.append({'code': 'NO_CHAIN', 'message': 'the file holds %d certificate(s), a chain needs 2 or more' % len(certs)})
for n, cert in enumerate(certs):
    check = subprocess.run(['openssl', 'x509', '-noout', '-checkend', '0'], input=cert + '\n',
                           stdout=subprocess.PIPE, stderr=subprocess.PIPE, universal_newlines=True)
    if check.returncode != 0:
        errors.append({'code': 'CERT', 'message': 'certificate %d is not valid or has expired' % (n + 1)})
if errors:
    print(json.dumps({'exitCode': -1, 'errors': errors, 'warnings': []}))
    sys.exit(1)
print(json.dumps({'exitCode': 0, 'errors': [], 'warnings': []}))
