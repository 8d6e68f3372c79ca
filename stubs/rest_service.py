"""Stand-in for the REST service behind host.rest.address that TwitterPublisherTask POSTs to.

Accepts {"tweets": [...]} as JSON, answers 200 and prints each tweet received; anything else gets 400.

    python3 stubs/rest_service.py [PORT]
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8002


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            tweets = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))["tweets"]
            lines = ["%s (awesome: %s): %s" % (t["username"], t["awesome"], t["text"]) for t in tweets]
        except (ValueError, KeyError, TypeError):
            self.send_error(400)
            return
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()
        print("\n".join(lines), flush=True)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
