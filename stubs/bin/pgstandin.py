# Stand-in for the vpostgres server behind pg_dump and psql (no PostgreSQL server here), shared by
# the pg_dump and psql stand-ins of this folder. A database is the text file
# $PGDATA/PORT/DBNAME.sql (PGDATA unset: $HOME/pgdata) of SQL statements, one a line; the optional
# file $PGDATA/PORT/password holds the password PGPASSWORD must give.
import os, re, sys

def options(argv):
    opts, i = {"flags": set()}, 0
    while i < len(argv):
        a = argv[i]
        if a in ("-U", "-d", "-p", "-h", "-f"):
            opts[a] = argv[i + 1]; i += 2
        else:
            opts["flags"].add(a); i += 1
    return opts

def open_db(opts, prog):
    folder = os.path.join(os.environ.get("PGDATA") or os.path.join(os.environ["HOME"], "pgdata"), opts.get("-p", "5432"))
    pw = os.path.join(folder, "password")
    if os.path.exists(pw) and open(pw).read().strip() != os.environ.get("PGPASSWORD", ""):
        sys.exit('%s: error: FATAL:  password authentication failed for user "%s"' % (prog, opts.get("-U")))
    db = os.path.join(folder, opts.get("-d", "postgres") + ".sql")
    if not os.path.exists(db):
        sys.exit('%s: error: FATAL:  database "%s" does not exist' % (prog, opts.get("-d")))
    return db

def table(stmt):
    m = re.match(r'\s*(?:CREATE TABLE|INSERT INTO|DROP TABLE(?: IF EXISTS)?)\s+([\w.]+)', stmt, re.I)
    return m.group(1).lower() if m else None
