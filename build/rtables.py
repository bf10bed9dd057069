#!/usr/bin/env python3
"""Turns the first commit's R tables (R$id, R$color, R$drawable under src/main/java) into aapt input.

Writes OUT/values/ids.xml (every id of R$id) and OUT/values/public.xml, which pins each id, and each
colour and drawable that a resource folder defines, to the value its table gives, so that the
generated R.id, R.color and R.drawable are the same classes as the tables and the numbers written
in the code stay right. Usage: rtables.py OUT AAR_DIR
"""
import glob, os, re, sys

TABLES = 'src/main/java/com/telsatec/compass/R$%s.java'
FIELD = re.compile(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')


def table(kind):
    with open(TABLES % kind, encoding='utf-8') as f:
        return [(n, int(v, 0)) for n, v in FIELD.findall(f.read())]


def defined(res_dirs, kind):
    names = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, kind + '*', '*')):
            names.add(os.path.basename(path).split('.')[0])
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            with open(path, encoding='utf-8', errors='replace') as f:
                text = f.read()
            names.update(re.findall(r'<%s\s+name="(\w+)"' % kind, text))
            names.update(re.findall(r'<item\s+[^>]*type="%s"[^>]*name="(\w+)"' % kind, text))
            names.update(re.findall(r'<item\s+[^>]*name="(\w+)"[^>]*type="%s"' % kind, text))
    return names


def main(out, aar):
    res_dirs = ['src/main/res'] + glob.glob(os.path.join(aar, '*', 'res'))
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    ids = table('id')
    pins = [('id', n, v) for n, v in ids]
    for kind in ('color', 'drawable'):
        have = defined(res_dirs, kind)
        pins += [(kind, n, v) for n, v in table(kind) if n in have]
    with open(os.path.join(out, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % n for n, _ in ids))
    with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '<public type="%s" name="%s" id="0x%08x"/>\n' % p for p in pins))


if __name__ == '__main__':
    main(*sys.argv[1:3])
