"""Stand-in for the public profile site that linkedin.App crawls.

Used as an HTTP proxy (java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so each request
carries the full profile URL. The URL is looked up in a JSON data file and rendered with the
markup that Processing.onePage reads; a profile without a name gets a page without one, and a URL
not in the data gets 404.

    python3 stubs/linkedin_site.py [PORT] [PROFILES.json]
"""
import json
import os
import sys
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "linkedin_profiles.json")
with open(DATA, encoding="utf-8") as f:
    PROFILES = json.load(f)


def render(p):
    parts = []
    if p.get("name"):
        parts.append('<span class="full-name">%s</span>' % escape(p["name"]))
    if p.get("photo"):
        parts.append('<div class="profile-picture"><img src="%s"></div>' % escape(p["photo"]))
    if p.get("locality"):
        parts.append('<span class="locality">%s</span>' % escape(p["locality"]))
    if p.get("industry"):
        parts.append('<dl><dd class="industry">%s</dd></dl>' % escape(p["industry"]))
    parts.append('<div class="background-education">%s</div>' % "".join(
        '<h4 class="summary fn org">%s</h4>' % escape(e) for e in p.get("education", [])))
    if p.get("fullProfile"):
        parts.append('<a class="signup-button" href="%s">Full profile</a>' % escape(p["fullProfile"]))
    parts.append('<div class="insights-browse-map">%s</div>' % "".join(
        '<a class="browse-map-photo" href="%s"></a>' % escape(link) for link in p.get("alsoViewed", [])))
    return "<html><body>%s</body></html>" % "".join(parts)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        profile = PROFILES.get(self.path)
        body = (render(profile) if profile is not None else "<html><body>Not found</body></html>").encode("utf-8")
        self.send_response(200 if profile is not None else 404)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
