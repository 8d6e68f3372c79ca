"""Stand-in for the Twitter streaming API (statuses/filter) that TwitterClient reads with hbc.

Answers 401 without an OAuth Authorization header. Otherwise streams, as length-delimited frames,
the tweets of TWEETS_FILE (one JSON per line) whose text holds one of the tracked terms, case
ignored, then keeps the connection open with a blank keep-alive line every 30 seconds.

    python3 stubs/twitter_stream.py [PORT] [TWEETS_FILE]
"""
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8001
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "tweets.jsonl")
with open(DATA, encoding="utf-8") as f:
    TWEETS = [line.strip() for line in f if line.strip()]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if not self.headers.get("Authorization", "").startswith("OAuth "):
            self.send_error(401)
            return
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        terms = [t.strip().lower() for t in ",".join(form.get("track", [])).split(",") if t.strip()]
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        for tweet in TWEETS:
            if any(t in json.loads(tweet).get("text", "").lower() for t in terms):
                frame = (tweet + "\r\n").encode("utf-8")
                self.wfile.write(b"%d\r\n%s" % (len(frame), frame))
        while True:
            self.wfile.write(b"\r\n")
            self.wfile.flush()
            time.sleep(30)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
