#!/bin/sh
# The server stand-in's setting (stubs/java/navi/server): points the hosts that the app's URLs name
# at the address the stand-in listens on, with no URL in the code changed.
# Usage: setup.sh <java sources> <out dir> <address> <keytool>
# Writes into <out dir>:
#   hosts        each host named in an http(s) URL of the sources -> <address> (for -Djdk.net.hosts.file;
#                URLs that name an IP address are left out), plus this machine's own names
#   ports        "<scheme> <port>" for each port those URLs name (80, 443 when none is given)
#   server.p12   a key and self-signed certificate for those hosts, made once with the JDK's keytool;
#                the stand-in serves https with it and the test JVM trusts it (javax.net.ssl.trustStore)
set -e
src=$1 out=$2 address=$3 keytool=$4
mkdir -p "$out"
urls=$(grep -rhoE 'https?://[A-Za-z][A-Za-z0-9.-]*(:[0-9]+)?' "$src" | grep -v '^http://schemas\.android\.com' | sort -u)
hosts=$(echo "$urls" | sed -E 's#^https?://##; s#:[0-9]+$##' | grep '\.' | sort -u)
{
  echo "127.0.0.1 localhost $(hostname)"
  for h in $hosts; do echo "$address $h"; done
} > "$out/hosts"
echo "$urls" | sed -E 's#^(https?)://[^:]*(:([0-9]+))?$#\1 \3#; s#^http $#http 80#; s#^https $#https 443#' \
  | sort -u > "$out/ports"
if [ ! -f "$out/server.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  "$keytool" -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass stand-in \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "san=${san%,}" >/dev/null 2>&1
fi
