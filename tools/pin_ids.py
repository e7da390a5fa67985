#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that res/ holds to its id in the
first commit's R.java, so that aapt gives each the id that the compiled code uses. Ids that
layouts create with @+id are declared here too, since aapt reads public.xml before the layouts.
Run by the build before aapt."""
import glob, os, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src/main/res")
r_java = os.path.join(root, "src/main/java/com/bradatro/hengsheng/R.java")

ids, cls = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(\d+);", line)
    if m and cls != "styleable":
        ids[(cls, m.group(1))] = int(m.group(2))

present, made_ids = {}, set()  # (type, name in R) -> name in res
for path in glob.glob(os.path.join(res, "*", "*")):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    rtype = folder.split("-")[0]
    if name == "public.xml":
        continue
    text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
    if rtype == "values":
        for tag, n in re.findall(r"<(string|color|dimen|style|attr|string-array|integer-array|array)\s[^>]*?name=\"([\w.]+)\"", text):
            t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            present[(t, n.replace(".", "_"))] = n
        for t, n in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
            present[(t, n)] = n
    else:
        present[(rtype, name.split(".")[0])] = name.split(".")[0]
    made_ids.update(re.findall(r"@\+id/(\w+)", text))

out = ['<?xml version="1.0" encoding="utf-8"?>',
       "<!-- Written by tools/pin_ids.py from R.java and the resources present; do not edit. -->",
       "<resources>"]
for n in sorted(made_ids):
    if ("id", n) in ids and ("id", n) not in present:
        out.append(f'    <item type="id" name="{n}"/>')
        present[("id", n)] = n
for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
    if (t, n) in present:
        out.append(f'    <public type="{t}" name="{present[(t, n)]}" id="0x{v:08x}"/>')
out.append("</resources>")
text = "\n".join(out) + "\n"
target = os.path.join(res, "values", "public.xml")
if not os.path.exists(target) or open(target, encoding="utf-8").read() != text:
    open(target, "w", encoding="utf-8").write(text)
