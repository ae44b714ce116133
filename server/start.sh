#!/usr/bin/env bash
# Starts the app's Parse server on this machine: PostgreSQL (as the postgres user, on a data folder
# of its own, 127.0.0.1:54329), then parse-server on http://localhost:1337/parse. Loads the remote
# settings object Aviso/z0Yn3I5Phx from aviso.json when the server does not hold it yet.
set -euo pipefail
cd "$(dirname "$0")"
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
PGDATA=${XRAY_PGDATA:-/tmp/xray-scan-pgdata}
PG="su postgres -s /bin/sh -c"
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA" && chown postgres:postgres "$PGDATA"
  $PG "$PG_BIN/initdb -D $PGDATA -A trust -U postgres" > /dev/null
fi
if ! $PG "$PG_BIN/pg_ctl -D $PGDATA status" > /dev/null; then
  $PG "$PG_BIN/pg_ctl -D $PGDATA -l $PGDATA/server.log -w start -o '-p 54329 -k /tmp -c listen_addresses=127.0.0.1'" > /dev/null
  # A parse-server that outlived its database answers 'relation does not exist': restart it too.
  pkill -f 'parse-server config.json' || true
fi
$PG "$PG_BIN/psql -h 127.0.0.1 -p 54329 -tAc \"select 1 from pg_database where datname = 'xrayscan'\"" | grep -q 1 \
  || $PG "$PG_BIN/createdb -h 127.0.0.1 -p 54329 xrayscan"
if ! curl -sf http://localhost:1337/parse/health > /dev/null; then
  nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
  for _ in $(seq 1 60); do
    curl -sf http://localhost:1337/parse/health > /dev/null && break
    sleep 1
  done
  curl -sf http://localhost:1337/parse/health > /dev/null || { cat parse-server.log; exit 1; }
fi
KEYS=(-H "X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: xray-scan-local-master-key")
curl -sf "${KEYS[@]}" http://localhost:1337/parse/classes/Aviso/z0Yn3I5Phx > /dev/null \
  || curl -sf "${KEYS[@]}" -H "Content-Type: application/json" -d @aviso.json \
       http://localhost:1337/parse/classes/Aviso > /dev/null
echo "Parse server ready at http://localhost:1337/parse"
