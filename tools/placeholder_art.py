#!/usr/bin/env python3
"""Writes the blank placeholder art under src/main/resources: the game's own art is missing.

Plain transparent PNGs (the .on files are PNG images), and the resource packs in ResourceArchive's
format: a count byte, then per entry a name length, the name and a two-byte size, then the data;
names and data XOR-ed with ResourceArchive's key. Sizes follow what the loading code cuts out of
each image. Run from the repository root: python3 tools/placeholder_art.py
"""
import os, struct, zlib

KEY = b'KEY_PLACEHOLDER'


def png(w, h):
    raw = b''.join(b'\0' + b'\0\0\0\0' * w for _ in range(h))

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def xor(data):
    return bytes(c ^ KEY[i % len(KEY)] for i, c in enumerate(data))


def pack(entries):
    out = bytes([len(entries)])
    for name in entries:
        n = name.encode()
        out += struct.pack('>b', len(n)) + xor(n) + struct.pack('>H', len(entries[name]))
    return out + xor(b''.join(entries.values()))


# Plain images: name -> (width, height)
IMAGES = {
    'logo.on': (120, 60),
    'iconGame0.on': (40, 200),  # five 40-pixel icons, one above the other (GameMenu)
    'select.on': (44, 44),
    'ready.on': (12, 12),  # the ready mark at a table (RoomScreen.marks)
    'owner.on': (12, 12),  # the owner's mark at a table
}
# The weather and effects' images under /GameHub (WeatherScene): frames side by side, as many as
# the scene steps through; the pets' rows split the height.
GAMEHUB = {
    'cobay.png': (64, 10), 'tuyet.png': (15, 5), 'hoa.png': (40, 10), 'thienthach.png': (60, 18),
    'mua.png': (60, 15), '7mau.png': (80, 10), 'xayda.png': (260, 65), 'set.png': (90, 40),
    'pet1.png': (30, 60), 'pet2.png': (30, 60), 'pet3.png': (30, 60), 'pet4.png': (30, 60),
    'pet5.png': (30, 60), 'pet6.png': (30, 60), 'pet7.png': (30, 60), 'bong.png': (10, 10),
}
# Packs: name -> {entry: bytes}
PACKS = {
    'data.on': {
        'up.png': png(26, 44),  # ItemList.frames, 13x11 tiles (26x22 at uiScale 2)
        'info.png': b'\n\n\n',  # the pack's info text: three blank lines, no key
        'cursor.png': png(11, 8),  # the cursor over a card or a marker (Effects.overlay)
        # the auto emote grid's and the auto action grid's cells (PageMenuAction 4 and its default)
        **{name + '.png': png(24, 24) for name in ['a1', 'a2', 'a3', 'a4', 'a5', 'a6', 'a7', 'a8', 'a9', 'a12']
           + [str(i) for i in range(1, 13)]},
    },
    'chat.on': {  # the speech bubbles (MessageBubble)
        'c.png': png(8, 32),  # four 8x8 corners
        'cB.png': png(8, 32),
        'ar.png': png(8, 6),  # the tails
        'ara.png': png(8, 6),
    },
    'gem.on': {  # the gem match (GameBoard)
        'st.png': png(11, 44),  # four 11x11 tiles
    },
    'item.on': {  # the world screen's images (ActionIds)
        'row.png': png(8, 8),
        'target.png': png(16, 16),
        'shadow.png': png(20, 8),  # under every avatar (GameState.shadowImage)
        'petFly.png': png(10, 4),  # under a flying pet (MonsterSprite.frames[0])
        'petShadow.png': png(14, 6),  # under a walking pet (MonsterSprite.frames[1])
        'menu.png': png(100, 100),  # menu icons, 5x5 of 20x20 (ScrollList.palette: TileMenuItem, SpriteMenuItem)
        'tile.png': png(24, 48),  # the world map's tiles, one 24x24 per tile code 0-1 (ActionIds.worldTiles)
    },
    'scene.on': {  # the fishing spot (MiniGameScene)
        'cucphao.png': png(16, 16),
        'ca.png': png(14, 14),  # 14x14 tiles
    },
    'spin.on': {  # the lucky wheel (SpinWheelScreen)
        'c.png': png(20, 20),
        'q.png': png(20, 20),
        'cb.png': png(8, 8),  # a peg
        'sq.png': png(64, 62),  # the base, cut 64x62
        'st.png': png(22, 110),  # the sparks, 11x11 tiles (22x22 at uiScale 2)
    },
    'arcon.on': {  # the banner a new player arrives on (TurnBanner), drawn centred, 58 a side
        '839.png': png(116, 80),
    },
    'house.on': {  # the house editor's images (AvatarMapEditor)
        'hand.png': png(12, 12),  # the hand over the editing cursor
    },
    'city.on': {  # the farm's images (CityScreen), sized for uiScale 2
        'coin.png': png(16, 16),
        'iB.png': png(18, 52),  # 9x13 tiles (CityScreen.infoSprite)
        'buyLand.png': png(40, 40),
        'cut.png': png(48, 96),  # 24x24 tiles
        'vp.png': png(32, 96),  # 16x16 tiles, the upgrade cell draws tile 2
        'w.png': png(16, 16),
        'g.png': png(16, 16),
        'wg.png': png(26, 36),  # 13x9 tiles (CityScreen.workerSprite)
        'm.png': png(54, 68),  # 27x17 tiles
        'tc.png': png(26, 52),  # 13x13 tiles
        'focus.png': png(26, 26),
    },
}


def land():
    """The land's map (CityScreen.enterCity reads map 25): 26 cells by 14 of grass (0), with four
    blocks of plot cells (34), 3 by 4 from cell (1, 2) on, 4 cells apart, where CityScreen puts them."""
    w, h = 26, 14
    cells = bytearray(w * h)
    for block in range(4):
        for x in range(3):
            for y in range(4):
                cells[(2 + y) * w + 1 + 4 * block + x] = 34
    return bytes(cells)


def land_types():
    """One tile type per tile code: plot cells (the land frames 33-37 and 120-123, and 4) are 51,
    where CityScreen offers the plot; everything else is floor (80)."""
    types = bytearray([80] * 256)
    for code in list(range(33, 38)) + list(range(120, 124)) + [4]:
        types[code] = 51
    return bytes(types)


# Map resources under /map (GameState.openResource, and the tile types /map/ID.t that
# GameState.loadMap reads): the land, and its types for the farm's map (25) and the land laid out
# from it (CityScreen loads the types of the map after the current one).
MAPS = {
    '25': land(),
    '25.t': land_types(),
    '26.t': land_types(),
    '11.t': bytes([80, 0]),  # the world map (the stand-in's 11): code 0 floor, code 1 (its edge) a wall
    '14.t': bytes([80, 0, 79] + [0] * 11),  # the fishing map (the stand-in's 14): 2 a seat, 13 water
}

# Plain files at the root of the resources. AutoPlayer's answer table (/AutoPhuThuy.clazz, entries
# "[ch]question[/ch][da]answer[/da]" split by "[br]"; its constructor needs one): one empty entry.
FILES = {
    'AutoPhuThuy.clazz': b'[ch][/ch][da][/da]',
}

if __name__ == '__main__':
    for name, data in FILES.items():
        open(os.path.join('src', 'main', 'resources', name), 'wb').write(data)
    out = os.path.join('src', 'main', 'resources', 'on')
    os.makedirs(out, exist_ok=True)
    for name, (w, h) in IMAGES.items():
        open(os.path.join(out, name), 'wb').write(png(w, h))
    for name, entries in PACKS.items():
        open(os.path.join(out, name), 'wb').write(pack(entries))
    hub = os.path.join('src', 'main', 'resources', 'GameHub')
    os.makedirs(hub, exist_ok=True)
    for name, (w, h) in GAMEHUB.items():
        open(os.path.join(hub, name), 'wb').write(png(w, h))
    maps = os.path.join('src', 'main', 'resources', 'map')
    os.makedirs(maps, exist_ok=True)
    for name, data in MAPS.items():
        open(os.path.join(maps, name), 'wb').write(data)
