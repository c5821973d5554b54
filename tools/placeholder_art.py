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
}
# Packs: name -> {entry: bytes}
PACKS = {
    'data.on': {
        'up.png': png(26, 44),  # ItemList.frames, 13x11 tiles (26x22 at uiScale 2)
        'info.png': b'\n\n',  # the pack's info text: three blank lines, no key
    },
    'item.on': {  # the world screen's images (ActionIds)
        'row.png': png(8, 8),
        'target.png': png(16, 16),
        'shadow.png': png(20, 8),  # under every avatar (GameState.shadowImage)
    },
}

if __name__ == '__main__':
    out = os.path.join('src', 'main', 'resources', 'on')
    os.makedirs(out, exist_ok=True)
    for name, (w, h) in IMAGES.items():
        open(os.path.join(out, name), 'wb').write(png(w, h))
    for name, entries in PACKS.items():
        open(os.path.join(out, name), 'wb').write(pack(entries))
