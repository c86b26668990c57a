#!/usr/bin/env python3
"""Writes blank placeholder animation packages into src/main/resources:
/anims<N>.dat + /anims<N>.pak for N = 0..PACKAGES-1 (Animation.loadPackage, SpriteSheet) and
/yourcraft[/480]/anims0.dat + .pak (AnimationData.load: no package-count byte), and the
/yourcraft/images/no_image.png placeholder that GameImage and Picture load first.
Every animation has FRAMES frames of one part: sprite 0 at offset 0, a blank SIZE x SIZE RGBA image."""
import os, struct, zlib

PACKAGES = 64      # package count byte of anims0.dat (signed, <= 127)
SIZE = 8           # placeholder sprite width and height
# Animations per package: above the highest index the code uses (id = package << 10 | index).
COUNTS = {0: 128, 1: 129, 2: 112, 3: 118, 4: 76, 5: 63, 6: 79, 7: 54, 8: 52, 9: 101, 12: 32,
          14: 58, 15: 45, 16: 45, 17: 45, 18: 149, 19: 45, 20: 49, 21: 45, 22: 45, 23: 53, 24: 61,
          25: 66, 26: 32, 27: 86, 28: 61, 29: 83, 30: 32, 31: 32, 36: 32, 38: 36, 39: 129, 40: 90,
          41: 40, 44: 98, 45: 51, 46: 70, 47: 53, 48: 67, 49: 38, 50: 47, 51: 32, 52: 43, 56: 32}
DEFAULT_COUNT = 32
FRAMES = {0: 32}   # frames per animation by package (icon sheets in package 0 use more)
DEFAULT_FRAMES = 16
COUNTS[13] = 34     # the boss animation 0x3421 (Unit.initBoss)
FRAMES[50] = 32    # the shop's frame sprite 51218 draws frames up to 20 (MissionMenu.paint)
FRAMES[25] = 48    # the spell grid 25643 draws frame 4 * spell + canCastMagic (0..3), up to 47 (BattleHud.drawHud)
FRAMES[52] = 32    # building icons 53258: the build list draws frame getSpriteIndex(type), up to 26
SIZES = {50: 32}   # menu buttons and frames (package 50) hold a text label: wider than one character
PART = (0 << 23) | (512 << 13) | (512 << 3)   # sprite 0, x 0, y 0, no transform
# Animations drawn as a row of sprites, by (package, index): the help menu's page icons 57356 fill
# the help lists' width (two frame tiles of 51218), which the lists' selection slot probes at its middle;
# the profile and options slots 51229/51230 give those screens their width, with room for the
# back, delete and OK buttons side by side below them, and leave the save picker room for its panel.
ROWS = {(56, 12): 8, (50, 29): 3, (50, 30): 3}
# Part x offsets by (package, index): the bounty panel's plus 53267 and minus 53268 buttons stand right and left of
# the amount they change (BattleHud.layoutCityPanel places them by their frame offsets).
OFFSETS = {(52, 19): 16, (52, 20): -24}


def varint(n):
    out = bytearray()
    while True:
        b = n & 0x7F
        n >>= 7
        out.append(b | (0x80 if n else 0))
        if not n:
            return bytes(out)


def dat(count, frames, with_package_count, package=-1, size=SIZE):
    out = bytearray()
    if with_package_count:
        out += struct.pack('>b', PACKAGES)
    out += struct.pack('>h', count)
    for index in range(count):
        parts = ROWS.get((package, index), 1)
        out += struct.pack('>B', frames)
        for _ in range(frames):
            out += struct.pack('>bB', 1, parts)
            for k in range(parts):
                out += struct.pack('>i', PART + ((k * size + OFFSETS.get((package, index), 0)) << 13))
    return bytes(out)


def pak(size=SIZE):
    # "HGIM", header[3] = 9, no palettes, one RGBA frame (palette index -1), IDAT payload + CRC.
    idat = zlib.compress(b''.join(b'\0' + b'\0\0\0\0' * size for _ in range(size)))
    crc = struct.pack('>I', zlib.crc32(b'IDAT' + idat) & 0xFFFFFFFF)
    return (struct.pack('>i', 0x4847494D) + bytes([0, 0, 0, 9]) + varint(0) + varint(1)
            + struct.pack('>b', -1) + varint(size) + varint(size) + varint(len(idat) + 4) + idat + crc)


def png():
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xFFFFFFFF)
    idat = zlib.compress(b''.join(b'\0' + b'\0\0\0\0' * SIZE for _ in range(SIZE)))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', SIZE, SIZE, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', idat) + chunk(b'IEND', b''))


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def main():
    res = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
    for n in range(PACKAGES):
        write(os.path.join(res, 'anims%d.dat' % n),
              dat(COUNTS.get(n, DEFAULT_COUNT), FRAMES.get(n, DEFAULT_FRAMES), n == 0, n, SIZES.get(n, SIZE)))
        write(os.path.join(res, 'anims%d.pak' % n), pak(SIZES.get(n, SIZE)))
    for sub in ('yourcraft', os.path.join('yourcraft', '480')):
        write(os.path.join(res, sub, 'anims0.dat'), dat(DEFAULT_COUNT, 4, False))
        write(os.path.join(res, sub, 'anims0.pak'), pak())
    write(os.path.join(res, 'yourcraft', 'images', 'no_image.png'), png())


if __name__ == '__main__':
    main()
