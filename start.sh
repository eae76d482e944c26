#!/usr/bin/env bash
# Starts what the service needs and then the service: PostgreSQL (if down), the database (if
# missing), the two stand-ins from stubs/ (sign-in on 8180, SRI API on 8190) and the service on 8080.
# Settings come from the environment (see README); Ctrl-C stops all three programs.
set -u
cd "$(dirname "$0")"
DB_NAME="${DB_NAME:-dorsatia}"
pg_isready -q -h 127.0.0.1 -p 5432 || pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql)" main start
until pg_isready -q -h 127.0.0.1 -p 5432; do sleep 1; done
psql -h 127.0.0.1 -U "${DB_USER:-postgres}" -tAc "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'" | grep -q 1 \
  || createdb -h 127.0.0.1 -U "${DB_USER:-postgres}" "$DB_NAME"
mkdir -p data/logs
java stubs/SignInStub.java > data/logs/signin.log 2>&1 &
SIGNIN=$!
java stubs/SriApiStub.java > data/logs/sri.log 2>&1 &
SRI=$!
trap 'kill $SIGNIN $SRI 2>/dev/null' EXIT
mvn -q -B spring-boot:run
