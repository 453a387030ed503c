#!/usr/bin/env python3
"""Copies each library's res folder to OUT/<n>/res so that aapt2 can take them together: the
support library and AndroidX both declare the same attributes, which aapt2 refuses as
"conflicting value". Where an attribute's format was declared by an earlier library, the later
declaration keeps only its name (a reference), as Android's own resource merger resolves it.
Usage: dedupe_attrs.py OUT RES_DIR..."""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

out, dirs = sys.argv[1], sys.argv[2:]
shutil.rmtree(out, ignore_errors=True)
defined = set()
for n, res in enumerate(dirs):
    dest = os.path.join(out, str(n), 'res')
    shutil.copytree(res, dest)
    for sub in sorted(os.listdir(dest)):
        if not sub.startswith('values'):
            continue
        for name in sorted(os.listdir(os.path.join(dest, sub))):
            path = os.path.join(dest, sub, name)
            if not name.endswith('.xml'):
                continue
            tree = ET.parse(path)
            root = tree.getroot()
            changed = False
            own = set()
            for parent in [root] + root.findall('declare-styleable'):
                for attr in list(parent.findall('attr')):
                    an = attr.get('name')
                    if an.startswith('android:') or (attr.get('format') is None and len(attr) == 0):
                        continue
                    if an in defined:
                        if parent is root:
                            root.remove(attr)
                        else:
                            for k in list(attr.attrib):
                                if k != 'name':
                                    del attr.attrib[k]
                            for c in list(attr):
                                attr.remove(c)
                        changed = True
                    else:
                        own.add(an)
            defined |= own
            if changed:
                tree.write(path, encoding='utf-8', xml_declaration=True)
