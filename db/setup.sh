#!/usr/bin/env bash
# Installs PostgreSQL from Debian if it is missing, starts it, and (re)creates the role and the
# database that serverconfig.xml names, loaded with src/main/resources/schema.sql. Run as root
# from the project root.
set -euo pipefail
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql </dev/null
fi
service postgresql start
until su postgres -c "pg_isready -q"; do sleep 1; done
field() { sed -n "s:.*<$1>\(.*\)</$1>.*:\1:p" serverconfig.xml; }
dbstring=$(field dbstring)
db=$(printf '%s' "${dbstring##*/}" | base64 -d); db=${db%%\?*}
user=$(field dbuser-name | base64 -d)
password=$(field dbpassword | base64 -d)
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<SQL
DROP DATABASE IF EXISTS $db;
DROP ROLE IF EXISTS $user;
CREATE ROLE $user LOGIN PASSWORD '$password';
CREATE DATABASE $db OWNER $user;
SQL
PGPASSWORD=$password psql -q -h localhost -U "$user" -d "$db" -v ON_ERROR_STOP=1 -f src/main/resources/schema.sql
