#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: pins every resource that src/main/res holds to the id that the
hand-written com/galravex/cloudphone/R.java gives it. Debian's aapt wants attr as type 0x01, so attr and anim are
pinned swapped (build-tools/SwapTypeIds.java swaps them back after packaging). Run after adding a resource."""
import glob, os, re

root = os.path.join(os.path.dirname(__file__), '..')
res = os.path.join(root, 'src/main/res')
r_java = open(os.path.join(root, 'src/main/java/com/galravex/cloudphone/R.java')).read()
ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    for name, value in re.findall(r'public static final int (\w+) = (\d+);', body):
        ids[(cls, name)] = int(value)

present, declared_ids, used_ids, original = set(), set(), set(), {}
for path in glob.glob(os.path.join(res, '*/*')):
    folder, file = path.split(os.sep)[-2:]
    kind, name = folder.split('-')[0], file.split('.')[0]
    text = open(path, encoding='utf-8', errors='replace').read() if path.endswith('.xml') else ''
    used_ids.update(re.findall(r'@\+id/(\w+)', text))
    if kind != 'values':
        present.add((kind, name))
        continue
    if file in ('public.xml', 'ids.xml'):
        continue
    for tag, name in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array|bool|integer)\s+name="([\w.]+)"', text):
        kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
        present.add((kind, name.replace('.', '_')))
        original[(kind, name.replace('.', '_'))] = name
    for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text) + re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text)[::-1]:
        present.add((kind, name))
        if kind == 'id':
            declared_ids.add(name)
    for name in re.findall(r'<declare-styleable\s+name="(\w+)"', text):
        present.add(('styleable', name))
present.update(('id', n) for n in used_ids)

swap = {0x7f01: 0x7f04, 0x7f04: 0x7f01}
lines = []
for (kind, name) in sorted(present):
    if (kind, name) not in ids:
        continue
    value = ids[(kind, name)]
    value = (swap.get(value >> 16, value >> 16) << 16) | (value & 0xffff)
    res_name = original.get((kind, name), name)
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, res_name, value))
with open(os.path.join(res, 'values/public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by build-tools/pins.py from R.java: do not edit. -->\n<resources>\n'
            + '\n'.join(lines) + '\n</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by build-tools/pins.py: ids pinned in public.xml. -->\n<resources>\n'
            + ''.join('    <item type="id" name="%s" />\n' % n for n in sorted(used_ids - declared_ids) if ('id', n) in ids)
            + '</resources>\n')
