#!/usr/bin/env python3
"""Writes src/main/resources/common.dat (GameData.loadCommonData) from tools/common.txt.
common.txt: one entry a line, `key v1 v2 ...` ('#' starts a comment). The key's prefix picks the
payload, as the reader does: border*/iRect* 4 shorts; offset*/respawnIJ*/iCoords*/respawnXY*/f* 2 shorts;
bitmapWHR* 3 bytes (w, h, r); bitmap* h ints (h of the bitmapWHR before it). "end" is appended."""
import os, struct

HERE = os.path.dirname(os.path.abspath(__file__))
PAIRS = ("offset", "respawnIJ", "iCoords", "respawnXY", "fS", "fM", "fB", "fLS", "fLM", "fLB", "fRS", "fRM", "fRB")


def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b


def main():
    out = bytearray()
    h = 0
    for n, line in enumerate(open(os.path.join(HERE, "common.txt"), encoding="utf-8"), 1):
        line = line.split("#")[0].split()
        if not line:
            continue
        key, vals = line[0], [int(v, 0) for v in line[1:]]
        if key.startswith("border") or key.startswith("iRect"):
            fmt, count = ">h", 4
        elif key.startswith(PAIRS):
            fmt, count = ">h", 2
        elif key.startswith("bitmapWHR"):
            fmt, count = ">b", 3
            h = vals[1] if len(vals) > 1 else 0
        elif key.startswith("bitmap"):
            fmt, count = ">i", h
        else:
            raise SystemExit("common.txt:%d: %s: no payload for this prefix" % (n, key))
        if len(vals) != count:
            raise SystemExit("common.txt:%d: %s needs %d values" % (n, key, count))
        out += utf(key) + b"".join(struct.pack(fmt, v) for v in vals)
    out += utf("end")
    path = os.path.join(HERE, "..", "src", "main", "resources", "common.dat")
    open(path, "wb").write(out)
    print("wrote %s (%d bytes)" % (os.path.normpath(path), len(out)))


if __name__ == "__main__":
    main()
