# Stand-in for the app's server, which cannot be had here: answers the app's
# API calls from data.json, keeping changes in memory.
# Run: python3 stubs/server/server.py [port]   (default port 8088, 127.0.0.1 only)
import base64, json, os, random, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DB = json.load(f)
OUTBOX = os.path.join(HERE, "outbox")  # stands in for the users' mailboxes, one file each
CODES = {}  # user id -> six-digit reset code
PICS = {}   # user id -> JPEG bytes
RNG = random.SystemRandom()


def no(msg):
    return {"status": "0", "errorMsg": msg}


def user_by(key, value):
    for u in DB["users"]:
        if value and (u[key].lower() == value.lower() if key == "email" else u[key] == value):
            return u
    return None


def public(u):
    return {k: v for k, v in u.items() if k != "password"}


def handle(fn, d, host):
    s = lambda k: str(d.get(k) or "")
    if fn == "login":
        u = user_by("email", s("email"))
        if u and s("password") and u["password"] == s("password"):
            return {"status": "1", "data": public(u)}
        return no("Invalid email or password")
    if fn == "getUnitSubunits":
        return {"status": "1", "data": {"rowunit": DB["rowunit"], "rowsubunit": DB["rowsubunit"]}}
    if fn == "getevents":
        return {"status": "1", "events": DB["events"].get(s("userid"), [])}
    if fn == "getsitevisit":
        return {"status": "1", "events": DB["sitevisits"].get(s("userid"), [])}
    if fn == "changepassword":
        u = user_by("id", s("userid"))
        if not u:
            return no("Unknown user")
        if not s("password"):
            return no("Password must not be empty")
        u["password"] = s("password")
        return {"status": "1", "data": "Password changed"}
    if fn == "requestPassword":
        u = user_by("email", s("email"))
        if not u:
            return no("Email not registered")
        CODES[u["id"]] = str(RNG.randint(100000, 999999))
        os.makedirs(OUTBOX, exist_ok=True)
        with open(os.path.join(OUTBOX, u["email"]), "w") as f:
            f.write("Your password reset code is %s\n" % CODES[u["id"]])
        return {"status": "1", "data": "The reset code was sent to your email"}
    if fn == "resetPassword":
        u = user_by("email", s("email"))
        if u and s("password") and u["id"] in CODES and CODES[u["id"]] == s("random_number"):
            u["password"] = s("password")
            del CODES[u["id"]]
            return {"status": "1", "data": "Password reset successfully"}
        return no("Invalid code")
    if fn == "updateProfile":
        u = user_by("id", s("userid"))
        if not u:
            return no("Unknown user")
        if s("hasImage") == "1":
            try:
                img = base64.b64decode(s("imageData"))
            except ValueError:
                return no("Invalid image data")
            PICS[u["id"]] = img
            u["profilepic"] = "http://%s/pics/%s.jpg" % (host, u["id"])
        for k in ("first_name", "last_name", "phone", "sdate"):
            u[k] = s(k)
        out = {"status": "1", "data": public(u)}
        if u["profilepic"]:
            out["profilepic"] = u["profilepic"]
        return out
    return no("Unknown function")


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path.split("?")[0] != "/api":
            return self.send(404, b"Not found", "text/plain")
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
            fn = str(req.get("api", {}).get("apifunction", ""))
            d = req.get("data") or {}
            host = self.headers.get("Host") or "%s:%d" % self.server.server_address
            out = handle(fn, d, host)
        except (ValueError, AttributeError):
            out = no("Bad request")
        self.send(200, json.dumps(out).encode(), "application/json")

    def do_GET(self):
        p = self.path.split("?")[0]
        uid = p[6:-4] if p.startswith("/pics/") and p.endswith(".jpg") else None
        if uid in PICS:
            self.send(200, PICS[uid], "image/jpeg")
        else:
            self.send(404, b"Not found", "text/plain")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8088
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Stub server listening on http://127.0.0.1:%d" % port, flush=True)
    srv.serve_forever()
