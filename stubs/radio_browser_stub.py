#!/usr/bin/env python3
"""Stand-in for the Radio Browser web API, for runs and tests on this machine (127.0.0.1 only).

It serves the four GET endpoints that RadioBrowserRepository calls, over a station list it
builds itself from the tag patterns of genres_rules.json, and streams each station as an
endless WAV tone (a different pitch per station). Station 1 has no stream URL and the stream
of station 2 answers 404; a few stations are marked broken.

    python3 stubs/radio_browser_stub.py [--port 8089]   (port 0 picks a free one)
It prints "listening on http://127.0.0.1:PORT" once it is ready.
"""
import argparse
import json
import math
import struct
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, unquote, urlparse

RULES = Path(__file__).resolve().parent.parent / (
    "src/main/resources/composeResources/"
    "com.privevia.radioflow.shared.resources/files/genres_rules.json")
STATION_COUNT = 230
NO_URL, NOT_FOUND = 1, 2
RATE = 8000
FIRST_WORDS = ["Sunny", "Night", "City", "Blue", "Golden", "Wave", "Metro", "Coast", "Alpine", "Velvet"]
COUNTRIES = ["RU", "DE", "US", "FR", "ES", "GB", "IT", "BR"]


def build_stations():
    rules = json.loads(RULES.read_text(encoding="utf-8"))
    genre_tags = [p for g in rules["genres"] if g["parent_id"] is not None for p in g["patterns"]]
    decade_tags = [p for d in rules["decades"] for p in d["patterns"]]
    language_tags = [l["patterns"][0] for l in rules["languages"]]
    stations = []
    for i in range(STATION_COUNT):
        first = genre_tags[i % len(genre_tags)]
        second = genre_tags[(i * 7 + 3) % len(genre_tags)]
        tags = [first] + ([second] if second != first else [])
        # The first genre's tag is on every other station, so that genre's list fills several pages.
        if i % 2 == 0 and genre_tags[0] not in tags:
            tags.append(genre_tags[0])
        tags += [decade_tags[i % len(decade_tags)], language_tags[i % len(language_tags)]]
        stations.append({
            "index": i,
            "stationuuid": str(uuid.uuid5(uuid.NAMESPACE_URL, f"radioflow-stub-{i}")),
            "name": f"{FIRST_WORDS[i % len(FIRST_WORDS)]} {first.title()} FM {i}",
            "tags": ",".join(tags),
            "countrycode": COUNTRIES[i % len(COUNTRIES)],
            "language": language_tags[i % len(language_tags)],
            "codec": "WAV",
            "bitrate": RATE * 16 // 1000,
            "lastcheckok": 0 if i % 37 == 5 else 1,
            "clickcount": 100000 - i * 97,
            "votes": (i * 13) % 500,
        })
    return stations


STATIONS = build_stations()


def tone(frequency):
    """One second of a 16-bit mono sine at a whole frequency, so it loops without a click."""
    return b"".join(struct.pack("<h", int(9000 * math.sin(2 * math.pi * frequency * n / RATE)))
                    for n in range(RATE))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        path = unquote(url.path)
        if path.startswith("/stream/"):
            return self.stream(path[len("/stream/"):].removesuffix(".wav"))
        if path == "/json/stations":
            found = STATIONS
        elif path == "/json/stations/search":
            name = query.get("name", "").lower()
            found = [s for s in STATIONS if name in s["name"].lower()]
        elif path.startswith("/json/stations/bytag/"):
            tag = unquote(url.path.rsplit("/", 1)[1]).lower()
            found = [s for s in STATIONS if any(tag in t for t in s["tags"].lower().split(","))]
        elif path.startswith("/json/stations/bycountrycodeexact/"):
            code = path.rsplit("/", 1)[1].upper()
            found = [s for s in STATIONS if s["countrycode"] == code]
        else:
            return self.send_error(404)
        self.send_json([self.public(s) for s in self.page(found, query)])

    @staticmethod
    def page(found, query):
        if query.get("hidebroken") == "true":
            found = [s for s in found if s["lastcheckok"] == 1]
        if query.get("order") == "clickcount":
            found = sorted(found, key=lambda s: s["clickcount"], reverse=query.get("reverse") == "true")
        offset = int(query.get("offset", 0))
        limit = int(query.get("limit", 100000))
        return found[offset:offset + limit]

    def public(self, station):
        host = self.headers.get("Host", f"127.0.0.1:{self.server.server_port}")
        index = station["index"]
        stream = {NO_URL: "", NOT_FOUND: f"http://{host}/stream/missing-{index}.wav"}.get(
            index, f"http://{host}/stream/{index}.wav")
        data = {k: v for k, v in station.items() if k != "index"}
        data.update(url=stream, url_resolved=stream)
        return data

    def send_json(self, data):
        body = json.dumps(data).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def stream(self, name):
        if not name.isdigit() or int(name) >= STATION_COUNT:
            return self.send_error(404)
        second = tone(220 + (int(name) % 40) * 15)
        header = b"RIFF" + struct.pack("<I", 0xFFFFFFFF) + b"WAVEfmt " + struct.pack(
            "<IHHIIHH", 16, 1, 1, RATE, RATE * 2, 2, 16) + b"data" + struct.pack("<I", 0xFFFFFFFF)
        self.send_response(200)
        self.send_header("Content-Type", "audio/wav")
        self.end_headers()
        try:
            self.wfile.write(header + second + second)
            # Paced to real time, for at most an hour.
            for _ in range(3600):
                time.sleep(1)
                self.wfile.write(second)
        except (BrokenPipeError, ConnectionResetError):
            pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8089)
    port = parser.parse_args().port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print(f"listening on http://127.0.0.1:{server.server_port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
