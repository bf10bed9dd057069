#!/usr/bin/env python3
"""Draws a word on each placeholder that is the only face of a button.

A placeholder (res/drawable-nodpi, res/mipmap-nodpi) is one solid shape in one colour. Where it is
all a clickable ImageView shows, the shape becomes a rounded box of the same colour with the word
for what the button does, sized for the smallest box a layout gives it (mdpi pixels, the padding
taken off), so that the word is drawn pixel for pixel there. The colour is read from the image
itself, so on/off art keeps its states' colours. Art the code also draws as something else (a
weather icon, a widget's marker) keeps no word; such a button gets a drawable of its own. Run once from the repo root, the images are
committed: python3 build/button_words.py  (Debian: python3-pil, fonts-wqy-zenhei)
"""
import os

from PIL import Image, ImageDraw, ImageFont

FONT = '/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc'
SHARP = 2  # WenQuanYi Zen Hei Sharp: bitmap glyphs at the small sizes
RES = 'src/main/res'

# drawable: (word, size in px), the size being the smallest box that shows it
WORDS = {
    'add_icon': ('添加', 24),                  # add_city_img (weather), manageIcon (moon), photo_add_icon
    'tool_weather_manage_icon': ('管理', 40),  # manage_city_img (weather): the city manager
    'mode_calendar_icon_normal': ('日历', 24),  # calendarIcon (moon tab, month popup)
    'mode_calendar_icon_selected': ('日历', 24),
    'back': ('返回', 24),                      # back buttons of the birthday, memorial, import, web, almanac screens
    'back_icon_black': ('返回', 24),           # moon manager, moon add city, widget manager
    'titlebar_fanhui_img': ('返回', 32),       # period search title
    'huangli_left_bt': ('前一天', 40),          # btn_daybefor (almanac detail)
    'huangli_right_bt': ('后一天', 40),         # btn_dayafter (almanac detail)
    'close_the_window_icon': ('关闭', 24),     # close of the missed alarm and the schedule dialog
    'group_search_delete': ('清除', 24),       # search clear of the city pickers
    'ic_refresh': ('刷新', 32),                # refresh of the 5-day widget and the followed cities
    'calendar_go_last_icon': ('前', 20),       # previousDay (moon view)
    'calendar_go_next_icon': ('后', 20),       # nextDay (moon view)
    'weather_edit_btn': ('编辑', 32),          # edit toggle of the city manager (CityManagerView)
    'circle_ok': ('完成', 32),                 # the same toggle in edit mode
    'picker_ok': ('完成', 32),
    'icon_voice_play': ('播放', 24),           # the weather voice button, one state each
    'icon_voice_pause': ('暂停', 24),
    'birthday_sex_switcher_male': ('男', 32),  # sex switcher (birthday edit), one state each
    'birthday_sex_switcher_female': ('女', 32),
    'birthday_sex_switcher_unknown': ('未知', 32),
}


def path(name):
    for folder in ('drawable-nodpi', 'mipmap-nodpi'):
        p = os.path.join(RES, folder, name + '.png')
        if os.path.exists(p):
            return p
    raise SystemExit('no placeholder ' + name)


def draw(name, word, size):
    p = path(name)
    colours = Image.open(p).convert('RGBA').getcolors(size * size * 4 + 4096)
    colour = max((c for c in colours if c[1][3] == 255), key=lambda c: c[0])[1]
    light = 0.299 * colour[0] + 0.587 * colour[1] + 0.114 * colour[2] > 140
    ink = (0, 0, 0, 255) if light else (255, 255, 255, 255)
    im = Image.new('RGBA', (size, size), (0, 0, 0, 0))
    d = ImageDraw.Draw(im)
    d.rounded_rectangle((0, 0, size - 1, size - 1), radius=size // 5, fill=colour)
    px = size
    while True:
        font = ImageFont.truetype(FONT, px, index=SHARP)
        left, top, right, bottom = d.textbbox((0, 0), word, font=font)
        if right - left <= size and bottom - top <= size - 2:
            break
        px -= 1
    d.text(((size - (right - left)) / 2 - left, (size - (bottom - top)) / 2 - top), word, font=font, fill=ink)
    im.save(p, optimize=True)


if __name__ == '__main__':
    for name, (word, size) in WORDS.items():
        draw(name, word, size)
