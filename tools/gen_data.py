#!/usr/bin/env python3
"""Writes the game's binary data (PNG placeholders, .ajo sheets and fonts, .map, .scene, .mid)
into src/main/resources. Formats: see unnamed/SpriteSheet.java, unnamed/BitmapFont.java,
LevelMap.java and RaceScene.loadLevel/readTrailers. Python 3 standard library only."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def put(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def C(rgb, a=255):
    if isinstance(rgb, tuple):
        return rgb
    return (rgb >> 16, (rgb >> 8) & 255, rgb & 255, a)


# 5x7 glyphs: the char, then 7 rows as base-32 digits (bit 4 = left column)
GLYPHS = ('Aehhvhhh Buhhuhhu Cehggghe Duhhhhhu Evgguggv Fvgguggg Gehgnhhf Hhhhvhhh Ie44444e J72222ic '
          'Khikokih Lggggggv Mhrllhhh Nhhpljhh Oehhhhhe Puhhuggg Qehhhlid Ruhhukih Sfgge11u Tv444444 '
          'Uhhhhhhe Vhhhhha4 Whhhllla Xhha4ahh Yhha4444 Zv1248gv 0ehjlphe 14c4444e 2eh1248v 3u11e11u '
          '426aiv22 5vgu11he 6egguhhe 7v124888 8ehhehhe 9ehhf11e .00000cc ,0000c48 !4444404 ?eh12404 '
          ':0cc0cc0 ;0cc0c48 -000e000 +044v440 /11248gg \'4480000 "aa00000 (2488842 )8422248 '
          '%pp248jj =00v0v00 *0level0 #aavavaa _000000v <248g842 >8421248 $4fke5u4 @ehnlnge &cik8lid')
# accented letters: base glyph plus a mark (2 rows above, or below for the cedilla); f = upside down
MARKS = {'g': '84', 'a': '24', 'c': '4a', 'd': '0a', 't': 'di', 's': '4c'}
ACCENTED = 'ÀAg ÁAa ÂAc ÄAd ÇCs ÈEg ÉEa ÊEc ËEd ÌIg ÍIa ÎIc ÏId ÑNt ÒOg ÓOa ÔOc ÖOd ÙUg ÚUa ÛUc ÜUd ¡!f ¿?f'


def glyph_rows():
    """char -> 12 rows of 5 bits: 2 mark rows, 7 body rows, 3 rows below."""
    rows = {' ': [0] * 12}
    for g in GLYPHS.split():
        rows[g[0]] = [0, 0] + [int(d, 32) for d in g[1:]] + [0, 0, 0]
    for a in ACCENTED.split():
        body = rows[a[1]][2:9]
        if a[2] == 'f':
            rows[a[0]] = [0] * 4 + body[::-1] + [0]
        elif a[2] == 's':
            rows[a[0]] = [0, 0] + body + [int(d, 32) for d in MARKS['s']] + [0]
        else:
            rows[a[0]] = [int(d, 32) for d in MARKS[a[2]]] + body + [0, 0, 0]
    return rows


ROWS = glyph_rows()


class Img:
    def __init__(s, w, h, c=(0, 0, 0, 0)):
        s.w, s.h, s.px = w, h, bytearray(bytes(c) * (w * h))

    def rect(s, x, y, w, h, c):
        x0, x1 = max(x, 0), min(x + w, s.w)
        for yy in range(max(y, 0), min(y + h, s.h)):
            if x1 > x0:
                s.px[(yy * s.w + x0) * 4:(yy * s.w + x1) * 4] = bytes(c) * (x1 - x0)

    def border(s, x, y, w, h, t, c):
        s.rect(x, y, w, t, c), s.rect(x, y + h - t, w, t, c)
        s.rect(x, y, t, h, c), s.rect(x + w - t, y, t, h, c)

    def disc(s, cx, cy, r, c):
        for yy in range(-r, r + 1):
            dx = int((r * r - yy * yy) ** 0.5)
            s.rect(cx - dx, cy + yy, 2 * dx + 1, 1, c)

    def glyph(s, x, y, ch, k, c):
        for r, bits in enumerate(ROWS[ch]):
            for col in range(5):
                if bits >> (4 - col) & 1:
                    s.rect(x + col * k, y + r * k, k, k, c)

    def text(s, cx, cy, txt, k, c):
        """txt centred on (cx, cy) (body rows), k pixels per glyph dot."""
        x, y = cx - (len(txt) * 6 - 1) * k // 2, cy - 6 * k + k // 2
        for ch in txt:
            s.glyph(x, y, ch, k, c)
            x += 6 * k

    def save(s, name):
        raw = b''.join(b'\0' + bytes(s.px[y * s.w * 4:(y + 1) * s.w * 4]) for y in range(s.h))
        chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
        put(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', s.w, s.h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def font(name, k, rgb):
    """Font .ajo: 16 glyph cells a row, each 6k x 12k, white or coloured with a dark shadow."""
    chars = sorted(ROWS)
    img = Img(16 * 6 * k, (len(chars) + 15) // 16 * 12 * k)
    body = b''
    for i, ch in enumerate(chars):
        x, y = i % 16 * 6 * k, i // 16 * 12 * k
        img.glyph(x + k, y + k, ch, k, C(0x202020))
        img.glyph(x, y, ch, k, C(rgb))
        body += struct.pack('>H5h', ord(ch), x, y, 6 * k, 12 * k, 6 * k)
    img.save(name + '.png')
    put(name + '.ajo', b'\x02' + utf(name + '.png') + b'\0' + struct.pack('>4h', 12 * k, 9 * k, k, len(chars)) + body)


def sheet(name, frames, anims=None, anchor=(0.5, 0.5), hit=None):
    """Sprite sheet .ajo + its PNG. frames: (w, h, paint[, (ox, oy)]) specs, paint(img, x, y, w, h);
    one spec object used twice is stored once. anims: lists of (frame, ms); default one per frame.
    anchor: where the draw point sits in the frame; hit: collision box relative to the draw point."""
    x, y, row_h, w_max, place = 0, 0, 0, 0, {}
    for f in frames:
        if id(f) not in place:
            if x + f[0] > 1024:
                x, y, row_h = 0, y + row_h, 0
            place[id(f)] = (x, y)
            x, row_h, w_max = x + f[0], max(row_h, f[1]), max(w_max, x + f[0])
    img = Img(w_max, y + row_h)
    body = b''
    for f in frames:
        (fx, fy), (w, h, paint) = place[id(f)], f[:3]
        paint(img, fx, fy, w, h)
        ox, oy = f[3] if len(f) > 3 else (-int(w * anchor[0]), -int(h * anchor[1]))
        b = hit or (ox, oy, ox + w, oy + h)
        body += struct.pack('>14h', fx, fy, w, h, ox, oy, *(b + b))
    img.save(name + '.png')
    anims = anims or [[(i, 200)] for i in range(len(frames))]
    body += struct.pack('>h', len(anims))
    for a in anims:
        body += struct.pack('>h', len(a)) + b''.join(struct.pack('>hh', *s) for s in a)
    put(name + '.ajo', b'\x01' + utf(name + '.png') + b'\0' + struct.pack('>h', len(frames)) + body)


def box(rgb, label='', k=2, edge=None, fg=0xFFFFFF, round_=False):
    """A painter: a filled block (or disc) with an optional centred label and border."""
    def paint(img, x, y, w, h):
        if round_:
            img.disc(x + w // 2, y + h // 2, min(w, h) // 2 - 1, C(rgb))
        else:
            img.rect(x, y, w, h, C(rgb))
        if edge is not None:
            img.border(x, y, w, h, 3, C(edge))
        if label:
            img.text(x + w // 2, y + h // 2, label, k, C(fg))
    return paint


def midi(name):
    track = b'\0\xff\x51\x03\x07\xa1\x20' + b'\x83\x00\xff\x2f\x00'
    put(name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)


ANIMALS = [0xE0A030, 0x4A4A58, 0x9098A8, 0xF0F0F0, 0xD8D8C8]  # lion gorilla rhino panda zebra
EVENTS = [0xC04830, 0x3070C0, 0xD0A020, 0x40A040, 0x9050B0]  # sprint hurdles long jump shooting archery


def animal(i, pose=0):
    """A blocky athlete facing right on a 10x14 grid; poses: 0 stand, 1/2 run, 3 jump, 4 fall, 5 win, 6 lose."""
    def paint(img, x, y, w, h):
        u, v, col, dark = w / 10.0, h / 14.0, C(ANIMALS[i]), C(0x181818)
        r = lambda gx, gy, gw, gh, c=col: img.rect(x + int(gx * u), y + int(gy * v), int(gw * u + .99), int(gh * v + .99), c)
        legs = {1: (1, 7), 2: (4, 4), 3: (2, 6)}.get(pose, (3, 5))
        if pose == 4:
            r(0, 9, 9, 3), r(7, 7, 3, 3), r(8, 8, 1, 1, dark)
            return
        head = 5 if pose == 6 else 0
        r(2, 4, 6, 5), r(5, head, 4, 4), r(7, head + 1, 1, 1, dark)
        for lx in legs:
            r(lx, 9, 2, 2 if pose == 3 else 5, dark if i == 3 else col)
        if pose == 5:
            r(2, 0, 1, 4), r(8, 0, 1, 4)
        if i == 4:
            for k in range(3):
                r(3 + 2 * k, 4, 1, 5, dark)
    return paint


def rings(img, x, y, w, h):
    for k, c in enumerate([0xF0F0F0, 0x202020, 0x3070D0, 0xD03030, 0xF0D030]):
        img.disc(x + w // 2, y + h // 2, w // 2 - 1 - k * w // 10, C(c))


def arrow(d):
    """A triangle in a 20x20 frame pointing 0 down, 1 up, 2 right, 3 left."""
    def paint(img, x, y, w, h):
        for k in range(10):
            p = [5 + k, 14 - k][d % 2]
            if d < 2:
                img.rect(x + k, y + p, 20 - 2 * k, 1, C(0xFFFFFF))
            else:
                img.rect(x + p, y + k, 1, 20 - 2 * k, C(0xFFFFFF))
    return paint


def main():
    os.makedirs(OUT, exist_ok=True)
    for name, k, rgb in [('JO_smallfont240', 1, 0xFFFFFF), ('JO_bigfont240', 2, 0xFFFFFF), ('JO_Sbigfont240', 3, 0xFFD040)]:
        font(name, k, rgb)
    for m in ['music_menu', 'running_ingame', 'jumping_ingame', 'archery_ingame', 'music_win', 'music_lose']:
        midi(m + '.mid')
    images()
    sheets()
    maps_and_scenes()


def images():
    for name, w, h, rgb in [('splash.png', 360, 640, 0x1E4620), ('splash_bg.png', 360, 640, 0x23405A),
                            ('bg022.png', 360, 640, 0x3A6A4A), ('zed.png', 126, 70, 0xB0B0B0),
                            ('track1_b2.png', 360, 640, 0x78B4E6), ('track1_b3.png', 360, 345, 0x6E5A46),
                            ('track2_b2.png', 360, 640, 0x78B4E6), ('track2_b3.png', 164, 120, 0x5A4A3A),
                            ('stand_big.png', 40, 200, 0x7A5230), ('stand.png', 30, 140, 0x7A5230),
                            ('dot.png', 8, 8, 0xE02020)]:
        Img(w, h, C(rgb)).save(name)
    for name, w, h, edge in [('title_frame.png', 320, 130, 0xE0B040), ('menu_hud.png', 337, 62, 0x8090A0),
                             ('gamePanel.png', 360, 300, 0xE0B040)]:
        img = Img(w, h, C(0x1E2832, 230))
        img.border(0, 0, w, h, 3, C(edge))
        img.save(name)
    Img(337, 8, C(0, 100)).save('menu_hud_shadow.png')
    for code in ['en', 'fr', 'de', 'it', 'es']:
        img = Img(280, 100)
        for i, c in enumerate(ANIMALS):
            img.disc(40 + 50 * i, 50, 22, C(c))
        img.save('title_%s.png' % code)
    for name, w in [('eyes00.png', 200), ('eyes01.png', 140)]:
        img = Img(w, w)
        rings(img, 0, 0, w, w)
        img.save(name)
    img = Img(100, 100)
    img.disc(5, 95, 90, C(0xFFFFFF, 120))
    img.save('angle_hud.png')
    img = Img(31, 31)
    img.border(4, 4, 23, 23, 2, C(0xE02020)), img.rect(15, 0, 1, 31, C(0xE02020)), img.rect(0, 15, 31, 1, C(0xE02020))
    img.save('cr.png')
    img = Img(48, 192)  # arrow in flight: 2 columns x 4 rows, shorter further away
    for b in range(4):
        for a in range(2):
            img.rect(a * 24 + 10, b * 48 + 4 + 6 * b, 4, 40 - 8 * b, C(0x8A5A2A)), img.rect(a * 24 + 8, b * 48 + 4 + 6 * b, 8, 4, C(0xC0C0C0))
    img.save('arrow_new.png')
    img = Img(7 * 40, 40)  # tiles: grass, track, lane, finish, sand, take-off zone, foul board
    for t, c in enumerate([0x4C9A3C, 0xB0503C, 0xB0503C, 0xF0F0F0, 0xE6CC82, 0xD07050, 0xF0F0F0]):
        img.rect(t * 40, 0, 40, 40, C(c))
    img.rect(80, 0, 40, 3, C(0xF0F0F0))
    img.rect(120, 0, 20, 20, C(0x202020))
    img.rect(140, 20, 20, 20, C(0x202020))
    img.save('tileSet01_40X40.png')


def sheets():
    ui = C(0x1E2832, 220)
    sheet('UI_desc', [(200, 40, box(ui, edge=0x8090A0)), (240, 48, box(ui, edge=0xE0B040), (0, -22))], anchor=(0, 0))
    sheet('UI_menu', [(300, 44, box(0xD06020, edge=0xFFD040)), (300, 44, box(C(0x1E2832, 160), edge=0x607080))],
          anchor=(0, 0))
    sheet('softkeys', [(36, 36, box(c, t, 2, 0xFFFFFF)) for c, t in
                       [(0x307030, 'OK'), (0x305080, 'II'), (0x803030, '<'), (0x305080, '>')]], anchor=(0, 0))
    none = (20, 20, lambda *a: None)
    sheet('arrow', [(20, 20, arrow(d)) for d in range(4)] + [none],
          [[(d, 400), (4, 200)] for d in range(4)], anchor=(0, 0))
    # records and mode icons: 0-7 events (6, 7 = events 3, 4), 8 highlight, 9 practice, 10 championship, 14-18 faces
    ev = [(60, 44, box(EVENTS[e], str(e + 1), 3, 0xFFFFFF)) for e in range(5)]
    blank = (60, 44, box(0x404040))
    sheet('menu_records', ev + [ev[2], ev[3], ev[4], (64, 48, lambda img, x, y, w, h: img.border(x, y, w, h, 4, C(0xFFD040))),
                                (60, 44, box(0x40A0A0, edge=0xFFFFFF)), (60, 44, box(0xE0B040, round_=True)),
                                blank, blank, blank] + [(24, 24, box(c)) for c in ANIMALS])
    sheet('char_frame', [(220, 220, box(ui, edge=0x8090A0)), (220, 220, box(ui, edge=0xFFD040))]
          + [(140, 180, animal(i)) for i in range(5)])

    def event_pic(e, i):
        def paint(img, x, y, w, h):
            img.rect(x, y, w, h, C(EVENTS[e]))
            img.border(x, y, w, h, 4, C(0xFFFFFF))
            (animal(i, 1) if e < 3 else rings)(img, x + w // 4, y + h // 6, w // 2, h * 2 // 3)
        return paint

    def lock(img, x, y, w, h):
        img.rect(x, y, w, h, C(0, 150))
        img.border(x + 80, y + 50, 40, 60, 6, C(0xE0E0E0))
        img.rect(x + 70, y + 90, 60, 50, C(0xE0E0E0))
    # frame 6 * athlete + event for events 0-2, 30 / 31 events 3 / 4, 32 the lock
    pics = [(200, 200, box(0x404040))] * 33
    for i in range(5):
        for e in range(3):
            pics[6 * i + e] = (200, 200, event_pic(e, i))
    pics[30], pics[31], pics[32] = (200, 200, event_pic(3, 0)), (200, 200, event_pic(4, 0)), (200, 200, lock)
    sheet('menu_event', pics)
    # race HUD: 4 / 6 paws (idle, lit, pressed), flash, 2 jump paw, medals
    paw = [(70, 70, box(c, t, 4, round_=True)) for t in '46' for c in (0x505050, 0xF0B020, 0x30B030)]
    paw += [(70, 70, box(0xD03030, 'X', 4, round_=True))]
    paw += [(70, 70, box(c, '2', 4, round_=True)) for c in (0x505050, 0xF0B020, 0x30B030)]
    medal = [(80, 80, box(c, str(k + 1), 4, round_=True)) for k, c in enumerate([0xF0C030, 0xC8C8D0, 0xC08040])]
    blink = lambda f: [(f, 250), (f - 1, 250)]
    sheet('controlkey', paw + medal[:3], [[(0, 200)], blink(1), [(2, 300)], [(3, 200)], blink(4), [(5, 300)],
                                          [(6, 300)], [(7, 200)], blink(8), [(9, 300)], [(0, 200)], [(0, 200)],
                                          [(10, 200)], [(11, 200)], [(12, 200)]])
    sheet('medals', medal)
    sheet('number', [(120, 90, box(C(0, 120), t, 8, fg=0xFFD040)) for t in ['3', '2', '1', 'GO']],
          [[(0, 700), (1, 700), (2, 700), (3, 500)]])
    sheet('timebar', [(120, 54, box(ui, edge=0xE0B040))], anchor=(0, 0))
    sheet('booster_bar', [(180, 40, box(ui, edge=0xFFFFFF)), (176, 34, box(0xF08020), (1, 0))], anchor=(0, 0))

    def meter(level):
        def paint(img, x, y, w, h):
            box(ui, edge=0xE0B040)(img, x, y, w, h)
            img.rect(x + 46, y + 8, 8, h - 16, C(0x8A5A2A))
            img.rect(x + 12, y + h - 12 - level * 25, w - 24, level * 25, C(0xF08020))
        return paint
    sheet('bow_arrow_sam', [(100, 100, meter(k)) for k in range(4)],
          [[(0, 100), (1, 250), (2, 250), (3, 250)]] * 3, anchor=(0.5, 1))
    fruit = [(48, 48, box(c, round_=True)) for c in [0xE03030, 0xF08020, 0xF0E040, 0x60C040, 0x8040B0, 0xF070A0]]
    sheet('fruit_anim', fruit + [(48, 48, box(C(0xFFF0C0, 200), round_=True)), (48, 48, box(C(0xFFF0C0, 90), round_=True))],
          [[(k, 100), (6, 150), (7, 150)] for k in range(6)])
    # athletes: 0 stand, 1 set, 2 run, 3 jump, 4 fall, 21 win, 23 lose (Runner, Opponent)
    acts = dict(enumerate([[(0, 200)], [(0, 200)], [(1, 120), (2, 120)], [(3, 600)], [(4, 800)]]))
    acts.update({21: [(5, 300), (0, 300)], 23: [(6, 400)]})
    for i in range(5):
        sheet('player_%d' % (i + 1), [(40, 56, animal(i, p)) for p in range(7)],
              [acts.get(a, [(0, 200)]) for a in range(24)], (0.5, 1), (-14, -52, 14, -2))

    def hurdle(img, x, y, w, h):
        img.rect(x + 2, y + 4, 4, h - 4, C(0x404040)), img.rect(x + w - 6, y + 4, 4, h - 4, C(0x404040))
        img.rect(x, y, w, 8, C(0xF0F0F0))
    sheet('hurdle', [(30, 40, hurdle), (40, 10, box(0xF0F0F0))], None, (0.5, 1), (-6, -36, 6, 0))


def level_map(n, w, tile, attr):
    """levelN.map: w x 16 tiles of 40x40, both layers on tile set 1; layer 0 empty, layer 1 tile(col, row)
    (tile index, -1 none), attribute attr(col, row) (1 foul line, 2 take-off zone, 6 finish line)."""
    cells = [(c, r) for r in range(16) for c in range(w)]
    b = struct.pack('>hhbbbb', w, 16, 40, 40, 1, 1) + b'\0\0' * len(cells)
    b += b''.join(struct.pack('>h', tile(c, r) + 1) for c, r in cells)
    a = [attr(c, r) for c, r in cells] + [0]
    put('level%d.map' % n, b + bytes(a[k] | a[k + 1] << 4 for k in range(0, len(cells), 2)))


LANE_Y = [430, 470, 510, 550, 590]  # feet of lanes 0-4, one per tile row 10-14


def scene(n, map_no, items, camera):
    """LEVEL_n.scene: items (class, x, y, box) read by Sprite.load, then one start trailer: a camera
    track on the trigger (class 0) flying over the given x positions at y 320, 40 steps of 70 ms."""
    b = struct.pack('>ibh', 0, map_no, len(items))
    for cls, x, y, bx in items:
        b += struct.pack('>5b6h', 0, cls, 0, 0, 0, x, y, *bx)
    trigger = [k for k, it in enumerate(items) if it[0] == 0][0]
    b += struct.pack('>bbhbhb', 1, 0, 46, 1, trigger, 2)
    for t, x in [(0, camera[0]), (40, camera[1])]:
        b += struct.pack('>hbbhhbhbb', t, 0, 0, x, 320, 0, 0, 0, 0)
    put('LEVEL_%d.scene' % n, b)


def maps_and_scenes():
    track = lambda c, r: 0 if r in (9, 15) else -1 if r < 9 else 3 if c == 90 else 2
    level_map(0, 100, track, lambda c, r: 6 if c == 90 else 0)
    jump = lambda c, r: (0 if r in (9, 15) or c > 61 else 1 if c < 40 else 5 if c < 48 else 6 if c == 48 else 4) \
        if r >= 9 else -1
    level_map(1, 70, jump, lambda c, r: 2 if 40 <= c < 48 else 1 if c == 48 else 0)
    runner, trig = (-14, -52, 14, -2), (-20, -60, 20, 0)
    rivals = [(2, 120, LANE_Y[k], runner) for k in range(4)]
    solo = [(1, 120, LANE_Y[3], runner), (0, 120, LANE_Y[3], trig)]
    final = rivals + [(1, 120, LANE_Y[4], runner), (0, 120, LANE_Y[4], trig)]
    # hurdles: the one at scene index i stands in lane i % 5 and meets the runner of that lane
    # (ItemPlayer: rival id = lane, final's athlete id 4, practice athlete id 0 + 3)
    hurdles = lambda first: [(3, 480 + 400 * ((i - first) // 5), LANE_Y[i % 5], (-6, -36, 6, 0))
                             for i in range(first, first + 35)]
    scene(0, 0, solo, (3620, 180))
    scene(1, 0, final, (3620, 180))
    scene(2, 0, solo + hurdles(2), (3620, 180))
    scene(3, 0, final + hurdles(6), (3620, 180))
    scene(4, 1, [(1, 120, 520, runner), (0, 120, 520, trig)], (2200, 180))


if __name__ == '__main__':
    main()
