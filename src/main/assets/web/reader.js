// The lesson page's script. It reports to the app through the bridge `VkReader`
// (ReadingWebView.Bridge) and offers `reader` to the app's calls.
// Highlights are text ranges of #content: "type:textContent|start$end$id$hl-colour$|...".
// Comment inputs are the text areas of #content, with ids input-0, input-1, ... in page order.
(function () {
    var bridge = window.VkReader;
    var content = document.getElementById('content');
    var ranges = [];
    var history = [[]];
    var step = 0;

    // Base64 of the UTF-8 text.
    function b64(text) {
        return btoa(unescape(encodeURIComponent(text)));
    }

    function copy(list) {
        return list.map(function (h) { return { s: h.s, e: h.e, color: h.color }; });
    }

    function serialize() {
        return ['type:textContent'].concat(ranges.map(function (h, i) {
            return h.s + '$' + h.e + '$' + (i + 1) + '$hl-' + h.color + '$';
        })).join('|');
    }

    function parse(text) {
        return text.split('|').slice(1).map(function (part) {
            var p = part.split('$');
            return { s: +p[0], e: +p[1], color: p[3].replace('hl-', '') };
        });
    }

    // Text offset in #content of a boundary point.
    function offsetOf(node, offset) {
        var range = document.createRange();
        range.selectNodeContents(content);
        range.setEnd(node, offset);
        return range.toString().length;
    }

    function selected() {
        var sel = window.getSelection();
        if (!sel.rangeCount || sel.isCollapsed) return null;
        var range = sel.getRangeAt(0);
        if (!content.contains(range.commonAncestorContainer)) return null;
        return {
            s: offsetOf(range.startContainer, range.startOffset),
            e: offsetOf(range.endContainer, range.endOffset),
            text: sel.toString()
        };
    }

    function unpaint() {
        var spans = content.querySelectorAll('span.hl');
        for (var i = 0; i < spans.length; i++) {
            var span = spans[i];
            var parent = span.parentNode;
            while (span.firstChild) parent.insertBefore(span.firstChild, span);
            parent.removeChild(span);
            parent.normalize();
        }
    }

    function paint() {
        unpaint();
        ranges.forEach(function (h) {
            var walker = document.createTreeWalker(content, NodeFilter.SHOW_TEXT, null, false);
            var parts = [];
            var pos = 0;
            var node;
            while ((node = walker.nextNode())) {
                var from = Math.max(h.s - pos, 0);
                var to = Math.min(h.e - pos, node.data.length);
                if (from < to && node.parentNode.nodeName !== 'TEXTAREA') parts.push([node, from, to]);
                pos += node.data.length;
            }
            parts.forEach(function (p) {
                var text = p[0];
                if (p[2] < text.data.length) text.splitText(p[2]);
                if (p[1] > 0) text = text.splitText(p[1]);
                var span = document.createElement('span');
                span.className = 'hl hl-' + h.color;
                text.parentNode.insertBefore(span, text);
                span.appendChild(text);
            });
        });
    }

    // Takes the range start..end out of every highlight.
    function cut(start, end) {
        var kept = [];
        ranges.forEach(function (h) {
            if (h.e <= start || h.s >= end) {
                kept.push(h);
                return;
            }
            if (h.s < start) kept.push({ s: h.s, e: start, color: h.color });
            if (h.e > end) kept.push({ s: end, e: h.e, color: h.color });
        });
        ranges = kept;
    }

    function report() {
        paint();
        window.getSelection().removeAllRanges();
        bridge.onHighlights(b64(serialize()));
    }

    function commit() {
        ranges.sort(function (a, b) { return a.s - b.s; });
        history = history.slice(0, step + 1);
        history.push(copy(ranges));
        step = history.length - 1;
        report();
    }

    var inputs = content.querySelectorAll('textarea');
    Array.prototype.forEach.call(inputs, function (input, i) {
        input.id = 'input-' + i;
        input.addEventListener('change', function () {
            bridge.onComment(input.id, input.value);
        });
        var search = document.createElement('input');
        search.type = 'button';
        search.className = 'comment-search';
        search.value = 'Шукати';
        search.addEventListener('click', function () {
            if (input.value.trim()) bridge.onCommentText(input.value);
        });
        input.parentNode.insertBefore(search, input.nextSibling);
    });

    content.addEventListener('click', function (event) {
        var verse = event.target.closest('.verse');
        if (verse) {
            event.preventDefault();
            bridge.onVerse(b64(verse.getAttribute('data-verse') || verse.textContent));
        } else if (event.target.classList.contains('hl') && window.getSelection().isCollapsed) {
            bridge.onHighlightText(event.target.textContent);
        }
    });

    document.addEventListener('selectionchange', function () {
        var sel = window.getSelection();
        if (sel.rangeCount && !sel.isCollapsed && content.contains(sel.getRangeAt(0).commonAncestorContainer)) {
            var rect = sel.getRangeAt(0).getBoundingClientRect();
            bridge.onSelection(rect.left + rect.width / 2 + window.scrollX, rect.top + window.scrollY);
        } else {
            bridge.onSelectionCleared();
        }
    });

    window.reader = {
        highlight: function (color) {
            var sel = selected();
            if (!sel) return;
            cut(sel.s, sel.e);
            ranges.push({ s: sel.s, e: sel.e, color: color });
            commit();
        },
        clear: function () {
            var sel = selected();
            if (!sel) return;
            cut(sel.s, sel.e);
            commit();
        },
        undo: function () {
            if (step === 0) return;
            step--;
            ranges = copy(history[step]);
            report();
        },
        redo: function () {
            if (step === history.length - 1) return;
            step++;
            ranges = copy(history[step]);
            report();
        },
        note: function () {
            var sel = selected();
            if (sel) bridge.onNote(sel.text);
        },
        setHighlights: function (text) {
            ranges = parse(text);
            history = [copy(ranges)];
            step = 0;
            paint();
        },
        setComments: function (comments) {
            comments.forEach(function (c) {
                var input = document.getElementById(c.inputId);
                if (input) input.value = c.comment;
            });
        }
    };
})();
