#!/usr/bin/env python3
"""Writes the plain placeholder maps: /level1.dat .. /level9.dat (World.load) and
/skirmish.dat (World.loadLocation) into src/main/resources. Big-endian, as DataInputStream reads."""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
GROUND = 56          # location group = ground package: anim GROUND*1024 tiles, +1 overlays
TILE_W, TILE_H = 32, 16
LAIR_TYPES = (64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 124, 125, 126, 249, 250, 370, 371, 372, 373)
# The goal types TutorialTracker counts per gameMode (mode 9 has no type to kill).
BUILDABLE = (33, 35, 36, 37, 38, 39, 40, 41, 43, 44)
GOALS = {1: [321], 2: [92], 3: [260], 4: [70], 5: [71], 6: [30, 92], 7: [94, 77], 8: [95]}


def header(w, h, banks):
    b = struct.pack('>Hhhhhh', GROUND * 1024, w, h, TILE_W, TILE_H, len(banks))
    b += bytes(banks)
    b += struct.pack('>h', 0) * (w * h)      # every tile: ground frame 0, no overlay, free
    # key/value overrides: the building types with a /common.dat footprint may be built (99 = default level)
    b += struct.pack('>b', len(BUILDABLE))
    return b + b''.join(struct.pack('>bb', t, 99) for t in BUILDABLE)


def rec(t, i, j, level=1, param=99, team=2):
    return struct.pack('>hhhbbb', t, i, j, level, param, team)


def palace(i, j, gold):
    # gold, reward timer, no rewards, anim frame, respawn x1200, light x1200
    return rec(32, i, j, team=1) + struct.pack('>ibbbbb', gold, 5, 0, 0, 3, 1)


def lair(t, i, j, units=(), delay=2):
    b = rec(t, i, j) + struct.pack('>bbb', 0, delay, len(units))
    b += b''.join(struct.pack('>h', u) for u in units)
    return b + struct.pack('>bbb', 0, 0, 0)  # no ghosts, magic code 0, magic id 0


def unit(t, i, j):
    return lair(t, i, j) if t in LAIR_TYPES else rec(t, i, j)


def level(n):
    w = h = 48 + 2 * n
    recs = [palace(12, 12, 5000),
            lair(64, w - 12, h - 12, (80, 82)),
            lair(64, w - 12, 14, (80,)),
            lair(64, 14, h - 12, (82,))]
    recs += [unit(80 + 2 * (k % 2), w - 15 - k, h - 15) for k in range(2 + n // 3)]
    # goals of gameMode n and n-1, so either numbering of the nodes finds its targets
    goals = GOALS.get(n, []) + GOALS.get(n - 1, [])
    recs += [unit(t, w - 20 + 3 * k, h - 20) for k, t in enumerate(goals)]
    return header(w, h, [GROUND]) + struct.pack('>hhh', len(recs), 0, 0) + b''.join(recs)


def skirmish():
    w = h = 64
    c = w // 2
    recs = [palace(c, c, 0)]
    # spots on a 3-tile lattice, at least 10 tiles from the edges and 17 from the start
    spots = [(i, j) for j in range(10, h - 10, 3) for i in range(10, w - 10, 3)
             if max(abs(i - c), abs(j - c)) > 16]
    recs += [lair(64, i, j) for i, j in spots[0::3][:16]]   # guard spots
    recs += [struct.pack('>hhhbbbbb', 255, i, j, 1, -1, 1, 0, 0) for i, j in spots[1::3][:20]]  # chests
    recs += [struct.pack('>hhhbb', 254, i, j, 0, 0) for i, j in spots[2::3][:8]]  # wave lairs
    return header(w, h, [GROUND]) + struct.pack('>hhh', len(recs), 0, 0) + b''.join(recs)


if __name__ == '__main__':
    for n in range(1, 10):
        with open(os.path.join(OUT, 'level%d.dat' % n), 'wb') as f:
            f.write(level(n))
    with open(os.path.join(OUT, 'skirmish.dat'), 'wb') as f:
        f.write(skirmish())
