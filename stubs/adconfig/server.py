# Stand-in for the ad-config server: serves ad.json to the app's own package, with the id fields Base64-encoded.
import base64
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

ENCODED_FIELDS = ["id", "packagename", "app_id", "banner_id", "inter_id",
                  "rate_id", "native_id", "reward_id", "privacy_google"]

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8185
json_path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "ad.json")

with open(json_path, encoding="utf-8") as f:
    ad = json.load(f)

encoded = dict(ad)
for field in ENCODED_FIELDS:
    if encoded.get(field) is not None:
        encoded[field] = base64.b64encode(str(encoded[field]).encode("utf-8")).decode("ascii")
body = json.dumps(encoded).encode("utf-8")


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        print("GET %s pc1=%s tn=%s" % (self.path, self.headers.get("pc1"), self.headers.get("tn")), flush=True)
        query = parse_qs(urlparse(self.path).query)
        if query.get("packagename", [None])[0] == ad.get("packagename"):
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)
        else:
            self.send_response(404)
            self.send_header("Content-Length", "0")
            self.end_headers()

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    print("ad-config stand-in on 127.0.0.1:%d serving %s" % (port, json_path), flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
