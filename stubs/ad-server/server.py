#!/usr/bin/env python3
"""Stand-in for the ad server the SDK talks to (the real one is not rebuilt here).

Usage: python3 server.py PORT DATA_DIR

- GET  /api/v1/manifest/   answers DATA_DIR/manifest.json, with ${SERVER} replaced by this
                           server's own base URL, so the ads' video, icon and tracker URLs point here
- GET  /assets/NAME        serves DATA_DIR/assets/NAME
- POST /api/v1/analytics/  accepts a JSON array of analytics events
- GET  /track/...          accepts a tracker postback
Every request is printed as one line: METHOD PATH?QUERY STATUS [BODY], flushed at once.
"""
import http.server
import os
import sys
import threading

LOCK = threading.Lock()


class Handler(http.server.BaseHTTPRequestHandler):
    def _answer(self, status, body=b"", content_type="application/json", note=""):
        with LOCK:
            print(f"{self.command} {self.path} {status}{(' ' + note) if note else ''}", flush=True)
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/api/v1/manifest/":
            if not self.headers.get("apiKey"):
                return self._answer(401, b'{"error":"missing apiKey"}')
            with open(os.path.join(DATA, "manifest.json"), encoding="utf-8") as f:
                text = f.read().replace("${SERVER}", f"http://127.0.0.1:{PORT}")
            return self._answer(200, text.encode("utf-8"))
        if path.startswith("/assets/"):
            name = os.path.basename(path)
            file = os.path.join(DATA, "assets", name)
            if not os.path.isfile(file):
                return self._answer(404)
            with open(file, "rb") as f:
                return self._answer(200, f.read(), "application/octet-stream")
        if path.startswith("/track/"):
            return self._answer(200, b"{}")
        return self._answer(404)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0"))).decode("utf-8")
        if self.path.split("?")[0] == "/api/v1/analytics/" and body.startswith("["):
            return self._answer(200, b"{}", note=body)
        return self._answer(400, note=body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    PORT, DATA = int(sys.argv[1]), sys.argv[2]
    server = http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print(f"ad-server listening on http://127.0.0.1:{PORT}", flush=True)
    server.serve_forever()
