/*
 * Shared script of the formula pages and the favorites page. The app calls these functions
 * through "javascript:" URLs and gets its answers through the HtmlViewer interface.
 * Chapters are the page's h2 headings; on the favorites page (no h2 in the body) they are the
 * first heading of each item. Favorites items are the div elements directly in the body.
 */
var LANG_DIR = 'file:///mnt/sdcard/MathsFormulas/unzipFolder/';
var FAV_HEAD = '<!DOCTYPE html>\n<html>\n<head>\n<meta charset="utf-8">\n'
	+ '<meta name="viewport" content="width=device-width">\n<title>Favorites</title>\n'
	+ '<script src="file:///android_asset/js/formulas.js"></script>\n</head>\n<body>\n';
var lastTouched = null, moving = false, selected = null;

document.addEventListener('touchstart', function (e) { lastTouched = e.target; }, true);
document.addEventListener('contextmenu', function (e) { lastTouched = e.target; }, true);
document.addEventListener('click', function (e) {
	var item = itemOf(e.target);
	if (!item || item.tagName != 'DIV') return;
	if (moving) select(item);
	else if (item.className == 'load-more') editFavorite(item);
});

function toArray(list) { return Array.prototype.slice.call(list); }

function chapters() {
	var list = document.querySelectorAll('body > h2');
	if (!list.length) list = document.querySelectorAll('body > div > :first-child');
	return toArray(list);
}

function items() { return toArray(document.querySelectorAll('body > div')); }

/* Translates the page with the language pack, then hands the chapter titles to callback and goes to chapter id. */
function translate(lang, callback, id) {
	var done = function () {
		if (typeof LANG == 'object') {
			toArray(document.querySelectorAll('[data-tr]')).concat(chapters()).forEach(function (el) {
				var text = el.textContent.trim();
				if (LANG.hasOwnProperty(text)) el.textContent = LANG[text];
			});
		}
		if (typeof callback == 'function') {
			callback(chapters().map(function (el) { return el.textContent.trim(); }));
		}
		if (id !== undefined) goto(id);
	};
	if (lang && lang != 'en') {
		var script = document.createElement('script');
		script.src = LANG_DIR + lang + '/lang.js';
		script.onload = script.onerror = done;
		document.head.appendChild(script);
	} else {
		done();
	}
}

function getChapters(titles) { HtmlViewer.getChapters(JSON.stringify(titles)); }

function goto(id) {
	var chapter = chapters()[id];
	if (chapter) chapter.scrollIntoView();
}

function clearMarks() {
	toArray(document.querySelectorAll('mark')).forEach(function (m) {
		var parent = m.parentNode;
		parent.replaceChild(document.createTextNode(m.textContent), m);
		parent.normalize();
	});
}

/* Marks every occurrence of q (any case) and scrolls to the first one. */
function searchQuery(q) {
	clearMarks();
	if (!q) return;
	var lower = q.toLowerCase(), found = [], nodes = [];
	var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
	while (walker.nextNode()) nodes.push(walker.currentNode);
	nodes.forEach(function (node) {
		var i;
		while ((i = node.data.toLowerCase().indexOf(lower)) >= 0) {
			var hit = node.splitText(i);
			node = hit.splitText(q.length);
			var mark = document.createElement('mark');
			hit.parentNode.replaceChild(mark, hit);
			mark.appendChild(hit);
			found.push(mark);
		}
	});
	if (found.length) found[0].scrollIntoView();
}

function imageOf(src) {
	var match = function (img) { return img.src == src || img.getAttribute('src') == src; };
	if (lastTouched && lastTouched.tagName == 'IMG' && match(lastTouched)) return lastTouched;
	return toArray(document.images).filter(match)[0] || null;
}

function itemOf(el) {
	while (el && el.parentNode != document.body) el = el.parentNode;
	return el;
}

/* Sends the block around the image, on one line and with absolute image addresses, to HtmlViewer.getHTML. */
function getHtmlParentImage(src) {
	var img = imageOf(src);
	if (!img) return;
	clearMarks();
	var block = itemOf(img).cloneNode(true);
	toArray(block.querySelectorAll('img')).forEach(function (i) { i.setAttribute('src', i.src); });
	HtmlViewer.getHTML(block.innerHTML.replace(/\s*\n\s*/g, ' ').trim());
}

/* Removes the item of the image at path, or the selected item when no path is given. */
function removeFavorite(path) {
	var item = path === undefined ? selected : itemOf(imageOf(path));
	if (!item) return;
	if (item == selected) selected = null;
	item.parentNode.removeChild(item);
	if (!moving) getContentToEdit();
}

/* Sends [title, image path or note text, "IMAGE" or "NOTE"] to HtmlViewer.getContentEditFavorite. */
function editFavorite(path) {
	var item = typeof path == 'string' ? itemOf(imageOf(path)) : path;
	if (!item) return;
	clearMarks();
	var head = item.querySelector('h1, h2, h3, h4');
	var title = head ? head.textContent.trim() : '';
	var img = item.querySelector('img');
	var data;
	if (img) {
		data = [title, img.getAttribute('src'), 'IMAGE'];
	} else {
		var html = item.innerHTML, div = document.createElement('div');
		if (head) html = html.slice(html.indexOf(head.outerHTML) + head.outerHTML.length);
		div.innerHTML = html.replace(/<br\s*\/?>\n?/gi, '\n');
		data = [title, div.textContent.trim(), 'NOTE'];
	}
	HtmlViewer.getContentEditFavorite(JSON.stringify(data));
}

function select(item) {
	if (selected) selected.style.background = '';
	selected = item;
	if (item) item.style.background = '#FFF59D';
}

function setupMovingFavorite() {
	moving = true;
	if (!selected) select(items()[0] || null);
}

function neighbour(item, step) {
	var list = items(), i = list.indexOf(item) + step;
	return i >= 0 && i < list.length ? list[i] : null;
}

function upFavorive() {
	var prev = selected && neighbour(selected, -1);
	if (prev) prev.parentNode.insertBefore(selected, prev);
}

function downFavorive() {
	var next = selected && neighbour(selected, 1);
	if (next) next.parentNode.insertBefore(next, selected);
}

function doneMovingFavorite() {
	moving = false;
	select(null);
	getContentToEdit();
}

/* Sends the whole favorites file, one item per div block after the body line, to HtmlViewer.getAllHTML. */
function getContentToEdit() {
	clearMarks();
	var out = FAV_HEAD;
	items().forEach(function (d) {
		out += '<div' + (d.className ? ' class="' + d.className + '"' : '') + '>' + d.innerHTML + '</div>\n';
	});
	HtmlViewer.getAllHTML(out + '</body>\n</html>\n');
}

function refreshFavorite() { location.reload(); }
