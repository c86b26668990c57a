#!/usr/bin/env python3
"""Writes blank placeholder animation packages into src/main/resources:
/anims<N>.dat + /anims<N>.pak for N = 0..PACKAGES-1 (Animation.loadPackage, SpriteSheet) and
/yourcraft[/480]/anims0.dat + .pak (AnimationData.load: no package-count byte), and the
/yourcraft/images/no_image.png placeholder that GameImage and Picture load first.
Every animation has FRAMES frames of one part at offset 0 (centred on its point in the MAP packages) unless
OFFSETS gives one:
an empty box (a 1-pixel outline in the package's colour, transparent inside, or black inside for the grounds in
FILLED), SIZE x SIZE unless SIZES or BOXES give it another size."""
import colorsys, os, struct, zlib

PACKAGES = 64      # package count byte of anims0.dat (signed, <= 127)
SIZE = 8           # placeholder sprite width and height
# Animations per package: above the highest index the code uses (id = package << 10 | index).
COUNTS = {0: 128, 1: 129, 2: 112, 3: 118, 4: 76, 5: 63, 6: 79, 7: 54, 8: 52, 9: 101, 12: 32,
          14: 58, 15: 45, 16: 45, 17: 45, 18: 149, 19: 45, 20: 49, 21: 45, 22: 45, 23: 53, 24: 61,
          25: 66, 26: 32, 27: 86, 28: 61, 29: 83, 30: 32, 31: 32, 36: 32, 38: 36, 39: 129, 40: 91,
          41: 40, 44: 98, 45: 51, 46: 70, 47: 53, 48: 67, 49: 38, 50: 47, 51: 32, 52: 43, 56: 32}
DEFAULT_COUNT = 32
FRAMES = {0: 32}   # frames per animation by package (icon sheets in package 0 use more)
DEFAULT_FRAMES = 16
COUNTS[13] = 34     # the boss animation 0x3421 (Unit.initBoss)
FRAMES[50] = 32    # the shop's frame sprite 51218 draws frames up to 20 (MissionMenu.paint)
FRAMES[25] = 48    # the spell grid 25643 draws frame 4 * spell + canCastMagic (0..3), up to 47 (BattleHud.drawHud)
FRAMES[52] = 32    # building icons 53258: the build list draws frame getSpriteIndex(type), up to 26
SIZES = {50: 32}   # menu buttons and frames (package 50) hold a text label: wider than one character
# Units, buildings, flags and their effects (packages 1-40 but the spells 25 and the ground tile sets
# 27-29) are fingertip boxes centred on the point the map draws them at.
MAP = [n for n in range(1, 41) if n not in (25, 27, 28, 29)]
SIZES.update((n, 24) for n in MAP)
SIZES[45] = 28     # title menu buttons, row items, exit, language button and flags
# Box sizes (width, height) by (package, index), over the package's size.
BOXES = {
    # title menu: the column (width and row pitch) 46111, the gap between columns 46114, the
    # column's rolled end 46112/46113
    (45, 31): (48, 48), (45, 34): (8, 8), (45, 32): (48, 8), (45, 33): (48, 8),
    # the bottom corners the share buttons keep free: right 26 (back arrow), left 27; soft keys 31
    (0, 26): 28, (0, 27): 28, (0, 31): 28,
    # world map nodes: locked 41986, node 1's own 41989, open 41997, the focused node's marks 41988, 41998
    (41, 2): 28, (41, 4): 28, (41, 5): 28, (41, 13): 28, (41, 14): 28,
    (45, 35): (240, 320),  # the screen transition 46115 tiles the screen: one box around it
    (-1, 9): 28,       # the news logo
    # difficulty screen: the tiles 54272-54274, the highlight around the chosen one 55297, back 36, start 39
    (53, 0): 32, (53, 1): 32, (53, 2): 32, (54, 1): 36, (0, 36): 28, (0, 39): 28,
    # the buttons drawn at a screen edge (OFFSETS below): bottom left 25, bottom middle 32, bottom right
    # 33, top right 30 (the battle's pause button, the world map's back button, whose taps take 37's size)
    (0, 25): 28, (0, 32): 28, (0, 33): 28, (0, 30): 28, (0, 37): 28,
}
# the menu bars' icons (ScreenManager.showGameMenu, showMainMenu: 51204-51216, the cheat and extras items 57353-57355)
# and their back button 38 in the top right corner: the pause bar's seven items and their gaps fit left of it
BOXES.update(((50, i), 18) for i in (4, 5, 6, 8, 9, 11, 12, 13, 14, 15, 16))
BOXES.update(((56, i), 18) for i in (9, 10, 11))
BOXES[0, 38] = 24
# The battle's object panel (BattleHud: 160 wide in the middle of a 240x320 screen), its widgets about a
# fingertip each: the side buttons 55 with their art 49-53, 57, 58 down the panel's right edge; the header 59,
# drawn at the panel's top middle (frame 0 its ground below the name, 1-2 the portrait, 3-5 and 6-8 the
# arrows left and right of it); the rows 53264 (0 the row, 1 its slot) with the + 53267 at their right and
# the - 53268 at their left, as high as the header (the city panel measures its rows from either); the
# spell grid's slots 25643; the build list's rows 53270, wide enough for a name on one line, start below
# the header 60, which the side buttons take. The panel's ground tile 65 (the minimap's too) is 32 wide, so that
# the widgets' outlines stand out of its grid.
BOXES.update({(0, 55): 32, (0, 49): 32, (0, 50): 32, (0, 51): 32, (0, 52): 32, (0, 53): 32, (0, 57): 32,
              (0, 58): 32, (0, 59): 28, (0, 59, 0): (160, 44), (0, 60): (160, 64), (52, 16, 0): (144, 44),
              (52, 16, 1): (96, 24), (52, 19): (32, 24), (52, 20): 24, (52, 22): (200, 32), (25, 43): 32,
              (0, 65): 32})
# The panel's ground 65 is opaque, as a tiled backdrop is, so that each panel drawn into the kept panel image
# covers the one before; the strip below the panel 53273 holds a line of the small device font (13 px) and its 6 px margins.
FILLED = {(0, 65)}
BOXES[52, 25] = (8, 20)
# The help window's title box (TabbedWindow's text1H) is the height of 51218's corner 3 less its top band 10
# and title bar 8: thin bars and tall corners 2, 3 leave it two lines of the small font.
BOXES.update({(50, 18, 8): (32, 8), (50, 18, 10): (32, 8), (50, 18, 2): (32, 48), (50, 18, 3): (32, 48)})
PART = (0 << 23) | (512 << 13) | (512 << 3)   # sprite 0, x 0, y 0, no transform
# Animations drawn as a row of sprites, by (package, index): the help menu's page icons 57356 fill
# the help lists' width (two frame tiles of 51218), which the lists' selection slot probes at its middle;
# the profile and options slots 51229/51230 give those screens their width, with room for the
# back, delete and OK buttons side by side below them, and leave the save picker room for its panel.
ROWS = {(56, 12): 8, (50, 29): 3, (50, 30): 3}
# Part offsets by (package, index): the bounty panel's plus 53267 and minus 53268 buttons stand right and left of
# the amount they change (BattleHud.layoutCityPanel places them by their frame offsets), each centred on its row
# as the rows 53264 are; the panel's header parts 59 and 60 are placed from the panel's top middle.
OFFSETS = {(52, 19): (32, -12), (52, 20): (-72, -12), (52, 16, 0): (-72, -22), (52, 16, 1): (-72, -12),
           (0, 59, 0): (-80, 0), (0, 60): (-80, 0)}
OFFSETS.update(((0, 59, f), (-14 if f < 3 else -72 if f < 6 else 44, 16)) for f in range(1, 9))
# The buttons the code draws at the screen's right or bottom edge, or whose place it takes from its frame rect
# there (BattleHud.layoutScreen, World.paint, GameMenu, MenuScreen.paintAchievements), lie left of and above that
# point: the pause button 30 in the top right corner, 25 and 27 in the bottom left, 26, 31 and 33 in the bottom
# right, 32 in the bottom middle.
OFFSETS.update({(0, 30): -28, (0, 25): (0, -28), (0, 27): (0, -28), (0, 26): (-28, -28), (0, 31): (-28, -28),
                (0, 33): (-28, -28), (0, 32): (-14, -28)})


def varint(n):
    out = bytearray()
    while True:
        b = n & 0x7F
        n >>= 7
        out.append(b | (0x80 if n else 0))
        if not n:
            return bytes(out)


def box(package, index, frame=None):
    """(width, height) of the box of an animation's frame; package -1 is the news package (AnimationData).
    BOXES and OFFSETS take (package, index, frame) before (package, index)."""
    size = BOXES.get((package, index, frame), BOXES.get((package, index), SIZES.get(package, SIZE)))
    return (size if isinstance(size, tuple) else (size, size)) + ((True,) if (package, index) in FILLED else ())


def offset(package, index, frame):
    """(x, y) offset of a frame's part: an OFFSETS value is x alone or (x, y)."""
    o = OFFSETS.get((package, index, frame), OFFSETS.get((package, index), 0))
    return o if isinstance(o, tuple) else (o, 0)


def boxes(package, count):
    """The package's box sizes, its default first: sprite i of its .pak is boxes[i]."""
    out = [box(package, -1)]
    for index in range(count):
        for frame in range(FRAMES.get(package, DEFAULT_FRAMES) if package >= 0 else 4):
            if box(package, index, frame) not in out:
                out.append(box(package, index, frame))
    return out


def dat(count, frames, with_package_count, package=-1):
    sizes = boxes(package, count)
    out = bytearray()
    if with_package_count:
        out += struct.pack('>b', PACKAGES)
    out += struct.pack('>h', count)
    for index in range(count):
        parts = ROWS.get((package, index), 1)
        out += struct.pack('>B', frames)
        for frame in range(frames):
            w, h = box(package, index, frame)[:2]
            ox, oy = offset(package, index, frame)
            out += struct.pack('>bB', 1, parts)
            for k in range(parts):
                x = -(w >> 1) if package in MAP else 0
                y = -(h >> 1) if package in MAP else 0
                out += struct.pack('>i', PART + (sizes.index(box(package, index, frame)) << 23)
                                   + ((k * w + x + ox) << 13) + ((y + oy) << 3))
    return bytes(out)


def colour(package):
    """Outline colour: grey for the news package, a hue of its own for each animation package."""
    if package < 0:
        return bytes((160, 160, 160, 255))
    return bytes(int(c * 255) for c in colorsys.hsv_to_rgb(package * 0.382 % 1, 0.45, 0.95)) + b'\xff'


def pak(sizes, rgba):
    # "HGIM", header[3] = 9, no palettes, one RGBA frame a box size (palette index -1), IDAT payload + CRC.
    out = struct.pack('>i', 0x4847494D) + bytes([0, 0, 0, 9]) + varint(0) + varint(len(sizes))
    out += struct.pack('>b', -1) * len(sizes)
    for w, h, *filled in sizes:
        out += varint(w) + varint(h)
    for w, h, *filled in sizes:
        edge = b'\0' + rgba * w
        inside = b'\0' + rgba + (b'\0\0\0\xff' if filled else b'\0\0\0\0') * (w - 2) + rgba
        idat = zlib.compress(edge + inside * (h - 2) + edge, 9)
        crc = struct.pack('>I', zlib.crc32(b'IDAT' + idat) & 0xFFFFFFFF)
        out += varint(len(idat) + 4) + idat + crc
    return out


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
              dat(COUNTS.get(n, DEFAULT_COUNT), FRAMES.get(n, DEFAULT_FRAMES), n == 0, n))
        write(os.path.join(res, 'anims%d.pak' % n), pak(boxes(n, COUNTS.get(n, DEFAULT_COUNT)), colour(n)))
    for sub in ('yourcraft', os.path.join('yourcraft', '480')):
        write(os.path.join(res, sub, 'anims0.dat'), dat(DEFAULT_COUNT, 4, False))
        write(os.path.join(res, sub, 'anims0.pak'), pak(boxes(-1, DEFAULT_COUNT), colour(-1)))
    write(os.path.join(res, 'yourcraft', 'images', 'no_image.png'), png())


if __name__ == '__main__':
    main()
