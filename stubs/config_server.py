#!/usr/bin/env python3
"""Stand-in for the app's config server, which can't be had here.

Listens at the config endpoint that the app's setting names (AppSetup.urls[7], in
src/main/res/values/urls.xml) and answers GET <path>?app=<package> with
{"data": {"mode": "...", "flags": [...]}} from a data file that keeps each app's mode and flags
(config_data.json beside this file, or the file given as the first argument). An app that the
file doesn't know gets a reply without "data", so the app keeps what it stored.
"""
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

HERE = Path(__file__).resolve().parent
URLS = HERE.parent / "src" / "main" / "res" / "values" / "urls.xml"


class ConfigHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != self.server.endpoint.path:
            self.send_error(404)
            return
        app = parse_qs(url.query).get("app", [""])[0]
        apps = json.loads(self.server.data_file.read_text())
        reply = {"data": apps[app]} if app in apps else {"error": "unknown app"}
        body = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    endpoint = urlparse(re.findall(r"<item>(.*?)</item>", URLS.read_text())[7])
    server = HTTPServer((endpoint.hostname, endpoint.port), ConfigHandler)
    server.endpoint = endpoint
    server.data_file = Path(sys.argv[1]) if len(sys.argv) > 1 else HERE / "config_data.json"
    print("config server on %s:%d" % (endpoint.hostname, endpoint.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
