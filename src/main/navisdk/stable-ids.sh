#!/bin/sh
# Writes aapt2's stable-ids file for the navisdk package (0x66) from the ids its R.java gives.
# Usage: stable-ids.sh R.java out.txt
tr -d '\r' < "$1" | awk '
/static final class [a-z]+/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6); next }
{ buf = buf $0 }
/;/ {
  if (type != "styleable" && match(buf, /int [A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9A-Fa-f]+|[0-9]+)/)) {
    s = substr(buf, RSTART + 4, RLENGTH - 4); split(s, kv, /[ \t]*=[ \t]*/)
    v = kv[2]; if (v !~ /^0x/) v = sprintf("0x%08x", v)
    print "com.baidu.navisdk:" type "/" kv[1] " = " tolower(v)
  }
  buf = ""
}' > "$2"
