#!/usr/bin/env python3
"""Stand-in for AI English's real AI server (not the real service), on this machine's loopback.

POST /v1/chat/completions: OCR by tesseract of a message's image (a data URL), else an analysis of its text.
POST /v1/audio/speech: the input spoken by espeak-ng, as a WAV file.
Usage: python3 stubs/ai_server.py [PORT]   (8765 unless given)
"""
import base64
import json
import re
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def ocr(data_url):
    with tempfile.NamedTemporaryFile(suffix=".png") as f:
        f.write(base64.b64decode(data_url.split(",", 1)[1]))
        f.flush()
        return subprocess.run(["tesseract", f.name, "stdout"], capture_output=True, text=True, check=True).stdout.strip()


def analyse(text):
    sentences = [s for s in re.split(r"(?<=[.!?])\s+", text.strip()) if s]
    words = re.findall(r"[A-Za-z']+", text)
    longest = sorted({w.lower() for w in words}, key=lambda w: (-len(w), w))[:3]
    return "\n".join([
        f"句子数：{len(sentences)}",
        f"词数：{len(words)}",
        f"平均句长：{len(words) / max(len(sentences), 1):.1f} 词",
        "最长的词：" + ", ".join(longest),
    ])


def speech(text):
    with tempfile.NamedTemporaryFile(suffix=".wav") as f:
        subprocess.run(["espeak-ng", "-w", f.name, text], check=True)
        return f.read()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
            if self.path.endswith("/audio/speech"):
                return self.reply(200, speech(body["input"]), "audio/wav")
            if not self.path.endswith("/chat/completions"):
                return self.reply(404, b'{"error": {"message": "not found"}}')
            content = body["messages"][-1]["content"]
            parts = [{"type": "text", "text": content}] if isinstance(content, str) else content
            images = [p["image_url"]["url"] for p in parts if p.get("type") == "image_url"]
            answer = ocr(images[0]) if images else analyse(" ".join(p.get("text", "") for p in parts))
            choice = {"index": 0, "message": {"role": "assistant", "content": answer}, "finish_reason": "stop"}
            out = {"object": "chat.completion", "model": body.get("model"), "choices": [choice]}
            self.reply(200, json.dumps(out, ensure_ascii=False).encode())
        except Exception as e:
            self.reply(500, json.dumps({"error": {"message": str(e)}}).encode())

    def reply(self, code, data, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"AI server stand-in on http://127.0.0.1:{port}/v1", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
