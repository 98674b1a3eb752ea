# Stand-in for the appliance's script that checks an uploaded web server certificate file
# (SecurityService.validateWebServerCertificateCommandString):
#   -i FILE --no_describe --json --level NONE [--password PASSWORD]
# The file must hold a private key and a certificate chain of two or more certificates that
# openssl reads and that have not expired. Valid: exit 0 and {"exitCode": 0, ...} on stdout.
# Not valid: exit 1 and {"exitCode": -1, "errors": [ERROR]} on stdout, nothing on stderr (the
# caller reads the errors from stdout). ERROR is the first problem found, as the text of a JSON object
# with the ErrorKey that the caller shows and its arguments: {"error_code":
# "SECURITY_CERTIFICATE_VALIDATION_ERROR_N", "error_args": MESSAGE}, N being 1 (the file can't be read),
# 2 (no private key), 3 (fewer than two certificates), 4 (a certificate not valid or expired) or 5 (an
# encrypted private key that openssl can't read with --password).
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
    errors.append((1, 'cannot read %s: %s' % (args.i, e)))
certs = re.findall(r'-----BEGIN CERTIFICATE-----.*?-----END CERTIFICATE-----', text, re.S)
if text and not re.search(r'-----BEGIN (RSA |EC |ENCRYPTED )?PRIVATE KEY-----', text):
    errors.append((2, 'the file holds no private key'))
if text and len(certs) < 2:
    errors.append((3, 'the file holds %d certificate(s): a chain needs 2 or more' % len(certs)))
key = re.search(r'-----BEGIN ENCRYPTED PRIVATE KEY-----.*?-----END ENCRYPTED PRIVATE KEY-----', text, re.S)
if key and subprocess.run(['openssl', 'pkey', '-noout', '-passin', 'pass:' + (args.password or '')], input=key.group(0) + '\n',
                          stdout=subprocess.PIPE, stderr=subprocess.PIPE, universal_newlines=True).returncode != 0:
    errors.append((5, 'the private key can not be read with the given password'))
for n, cert in enumerate(certs):
    check = subprocess.run(['openssl', 'x509', '-noout', '-checkend', '0'], input=cert + '\n',
                           stdout=subprocess.PIPE, stderr=subprocess.PIPE, universal_newlines=True)
    if check.returncode != 0:
        errors.append((4, 'certificate %d is not valid or has expired' % (n + 1)))
if errors:
    code, message = errors[0]
    error = json.dumps({'error_code': 'SECURITY_CERTIFICATE_VALIDATION_ERROR_%d' % code, 'error_args': message})
    print(json.dumps({'exitCode': -1, 'errors': [error], 'warnings': []}))
    sys.exit(1)
print(json.dumps({'exitCode': 0, 'errors': [], 'warnings': []}))
