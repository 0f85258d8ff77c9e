#!/usr/bin/env python3
"""Stand-in for NCBI's BLAST service (its Blast.cgi URL API), which can't be reached from here. It answers
the three calls BLASTNode makes and runs each search with Debian's ncbi-blast+ against stubs/nt.fasta or
stubs/nr.fasta. Start: python3 stubs/blast_server.py PORT"""
import os, subprocess, sys, tempfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
reports = {}  # RID -> blast+ report, or None where the run failed or gave none


def put(program, database, query):
	rid = "STUB%07d" % (len(reports) + 1)
	reports[rid] = None
	if program in ("blastn", "blastx", "blastp") and database in ("nt", "nr"):
		with tempfile.NamedTemporaryFile("w") as f:
			f.write(query)
			f.flush()
			run = subprocess.run([program, "-query", f.name, "-subject", os.path.join(HERE, database + ".fasta"), "-outfmt", "0"],
				capture_output=True, text=True)
		# An empty query only warns and exits 0 with no report.
		if run.returncode == 0 and run.stdout.strip():
			reports[rid] = run.stdout
	return "RID = %s\nRTOE = 0\n" % rid


class Handler(BaseHTTPRequestHandler):
	def do_GET(self):
		self.answer(urlparse(self.path).query)

	def do_POST(self):
		self.answer(self.rfile.read(int(self.headers["Content-Length"])).decode())

	def answer(self, query):
		form, body = dict(parse_qsl(query)), None
		cmd, rid = form.get("CMD"), form.get("RID")
		if urlparse(self.path).path != "/Blast.cgi":
			pass
		elif cmd == "Put":
			body = put(form.get("PROGRAM"), form.get("DATABASE"), form.get("QUERY", ""))
		elif cmd == "Get" and form.get("FORMAT_OBJECT") == "SearchInfo":
			body = "Status=%s\n" % ("UNKNOWN" if rid not in reports else "READY" if reports[rid] else "FAILED")
		elif cmd == "Get" and form.get("FORMAT_TYPE") == "Text":
			body = reports.get(rid)
		if body is None:
			return self.send_error(400)
		data = body.encode()
		self.send_response(200)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)


HTTPServer(("localhost", int(sys.argv[1])), Handler).serve_forever()
